/*
 * Hosts a single MediaListFrag in the content frame and closes when the action bar Up button is
 * pressed.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

public class MediaListActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		FragmentManager fm = getFragmentManager();
		// Adds the fragment only when none exists, so after recreation the restored fragment is
		// kept rather than duplicated.
		if (fm.findFragmentById(R.id.content_frame) == null) {
			MediaListFrag frag = new MediaListFrag();
			fm.beginTransaction().replace(R.id.content_frame, frag).commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem m) {
		// The Up button finishes the activity; other items go to the default handling.
		boolean handled = m.getItemId() == android.R.id.home;
		if (handled) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(m);
		}
		return handled;
	}
}
