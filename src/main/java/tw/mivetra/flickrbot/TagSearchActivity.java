/*
 * Hosts a SearchPhotosFrag with its search panel turned off, searching by the tag and user uid
 * passed in the launching intent, and shows the tag as the title.
 */
package tw.mivetra.flickrbot;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class TagSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		FragmentManager fm = getFragmentManager();
		
		// The fragment is added only when the container is empty, so after recreation the restored
		// fragment is kept rather than joined by a second copy; the title is likewise set only
		// here.
		if (fm.findFragmentById(R.id.content_frame) == null) {
			Intent intent = getIntent();
			String tag = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_TAG");
			String uid = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID");

			Bundle args = new Bundle();
			args.putBoolean("tw.mivetra.flickrbot.EXTRA_NO_SEARCH_PANEL", true);
			args.putString("tw.mivetra.flickrbot.EXTRA_SEARCH_TAG", tag);
			args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", uid);

			SearchPhotosFrag frag = new SearchPhotosFrag();
			frag.setArguments(args);

			fm.beginTransaction().replace(R.id.content_frame, frag).commit();

			setTitle(tag);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
