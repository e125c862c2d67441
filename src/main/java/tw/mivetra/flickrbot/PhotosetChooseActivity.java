/*
 * Starts SetsChooseFrag in the content frame with the launch intent's photo, set and flag extras
 * copied into its arguments, and closes on the up button. The extras are read only when no
 * fragment exists, because a restored fragment still has its arguments.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class PhotosetChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.content_frame);

		if (f == null) {
			Intent intent = getIntent();
			// Missing boolean extras become false, and missing string or array extras become null.
			// The bundle below carries all eight values under the same keys, so the fragment reads
			// them exactly as the intent held them.
			boolean setsSkipPrompt = intent.getBooleanExtra(
					"tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", false);
			boolean setsSkipNotInSet = intent.getBooleanExtra(
					"tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", false);
			boolean multiPhotoId = intent.getBooleanExtra(
					"tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", false);
			boolean moveToSet = intent.getBooleanExtra(
					"tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", false);
			String photoId = intent
					.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			String setId = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET_ID");
			String[] photoIds = intent
					.getStringArrayExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS");
			String sets = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_SETS");

			Bundle b = new Bundle();
			b.putBoolean("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", setsSkipPrompt);
			b.putBoolean("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", setsSkipNotInSet);
			b.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);
			b.putString("tw.mivetra.flickrbot.EXTRA_SET_ID", setId);
			b.putBoolean("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", multiPhotoId);
			b.putStringArray("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS", photoIds);
			b.putString("tw.mivetra.flickrbot.EXTRA_SETS", sets);
			b.putBoolean("tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", moveToSet);
			
			f = new SetsChooseFrag();
			f.setArguments(b);
			// Replacing the frame's contents leaves exactly one fragment in it.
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
