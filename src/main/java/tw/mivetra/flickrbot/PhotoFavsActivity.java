/*
 * Hosts a PhotoFavoritesFrag for the photo id in the launch intent, uses the photo's title as the
 * activity title, and finishes when the up button is tapped.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class PhotoFavsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.content_frame);

		Intent intent = getIntent();
		String photoId = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
		String photoTitle = intent
				.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE");

		// Only a newly created fragment gets arguments; a restored fragment keeps the ones it
		// already had.
		if (f == null) {
			Bundle b = new Bundle();
			b.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);

			f = new PhotoFavoritesFrag();
			f.setArguments(b);
			fm.beginTransaction().replace(R.id.content_frame, f).commit();
		}

		// This runs on every creation, restored or not. Without a title extra, the untitled label
		// is used.
		if (photoTitle == null)
			setTitle(R.string.label_untitled);
		else
			setTitle(photoTitle);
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
