/*
 * Hosts a MyAuthFrag in the content_frame layout, with an up arrow that finishes the activity.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

public class MyAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		// After re-creation the FragmentManager already holds the restored fragment. A new
		// MyAuthFrag is added only when none is found, which avoids two stacked copies.
		Fragment f = fm.findFragmentById(R.id.content_frame);
		if (f == null) {
			f = new MyAuthFrag();
			fm.beginTransaction().add(R.id.content_frame, f).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

}
