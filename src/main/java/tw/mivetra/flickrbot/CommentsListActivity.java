/*
 * Shows the comments of one photo. It reads the photo as a JSON string from the launching intent,
 * passes that string to a new CommentsListFrag when the frame is empty, and parses it to use the
 * photo's title as the activity title. The home button closes the activity.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import tw.mivetra.flickrbot.dao.Photo;

public class CommentsListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		Fragment frag = fm.findFragmentById(R.id.content_frame);


		Intent it = getIntent();
		// The extra is read outside the null check because the title needs it even when a restored
		// fragment is reused.
		String _p = it.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO");

		if (frag == null) {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_PHOTO", _p);
			frag = new CommentsListFrag();
			frag.setArguments(args);

			fm.beginTransaction().replace(R.id.content_frame, frag).commit();
		}

		Photo p = JsonUtils.photoFromJson(_p);
		// Without a title, the activity keeps its default label.
		if (p.title != null) {
			setTitle(p.title);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Up simply finishes this activity, returning to whatever screen launched it.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}



}
