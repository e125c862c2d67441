/*
 * Hosts a PhotosetFragment for one album. The photoset JSON and owner id come from intent extras.
 * The fragment is added only while the container is empty, so a recreated activity keeps its
 * restored fragment instead of stacking a second one. The parsed set's title becomes the activity
 * title when present.
 */
package tw.mivetra.flickrbot;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import tw.mivetra.flickrbot.dao.Photoset;

public class AlbumActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager manager = getFragmentManager();

		// first time only
		if (manager.findFragmentById(R.id.content_frame) == null) {
			Intent intent = getIntent();
			String data = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET");
			String userId = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID");
			PhotosetFragment page = PhotosetFragment.newInstance(data, userId, true);
			manager.beginTransaction().replace(R.id.content_frame, page).commit();

			// The JSON is parsed here a second time only to read the title; the fragment receives
			// the raw string.
			Photoset set = JsonUtils.photosetFromJson(data);
			// the set may have no title
			if (set.title != null)
				setTitle(set.title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
