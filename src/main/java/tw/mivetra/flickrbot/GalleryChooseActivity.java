/*
 * Hosts ChooseGalleryFrag in the content frame and passes the photo id from the starting intent to
 * it as an argument under the same key. The fragment is created only when the frame is empty, so
 * after recreation the fragment restored by the FragmentManager is kept. The home button finishes
 * the activity.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class GalleryChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content_frame);

		if (fragment == null) {
			Intent intent = getIntent();
			// A missing extra yields null, which is passed on unchanged.
			String id = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", id);
			fragment = new ChooseGalleryFrag();
			fragment.setArguments(args);
			fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}

		return processed;
	}

}
