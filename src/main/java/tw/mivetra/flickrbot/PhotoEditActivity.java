/*
 * Hosts a single PhotoEditFrag in the content frame and passes it the photo id from the launch
 * intent; the action bar's up button closes the activity.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class PhotoEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.content_frame);

		// A new fragment is built only when the frame is empty. After a configuration change the
		// fragment manager restores the existing fragment with its arguments, so adding another
		// would stack a second editor.
		if (f == null) {
			Intent intent = getIntent();
			String photoId = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");

			Bundle b = new Bundle();
			b.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);

			f = new PhotoEditFrag();
			f.setArguments(b);
			fm.beginTransaction().replace(R.id.content_frame, f).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
