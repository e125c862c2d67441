/*
 * Hosts one user's content, switched through the action bar's list navigation, whose entries come
 * from a string array. The user id and username come from the launching intent, and a menu index
 * extra chooses the first selected entry. createFragment maps a navigation position to a fragment
 * for the stored user id.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

/**
 * activity for user stream
 * 
 * 
 */
public class FlickrUserActivity extends BaseActivity {

	private String userId = null;
	private UserSpinnerAdapter navAdapter;

	/**
	 * Positions 0 to 4 give photostream, photosets, galleries, favorites and search; any other
	 * position returns null. Search receives the id through arguments instead of a factory method.
	 */
	final Fragment createFragment(int position) {

		Fragment frag = null;
		switch (position) {
		case 0:
			frag = UserPhotostreamFrag.newInstance(userId);
			break;
		case 1:
			frag = PhotosetsFrag2.newInstance(userId);
			break;
		case 2:
			frag = GalleryListFrag.newInstance(userId);
			break;
		case 3:
			frag = FavoritesFrag.newInstance(userId);
			break;
		case 4: {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userId);
			frag = new SearchPhotosFrag();
			frag.setArguments(args);
			break;
		}
		}
		return frag;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Makes the navigation adapter rebuild its rows after a configuration change.
		navAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		userId = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID");
		String username = intent
				.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME");

		// Defaults to 0, the first navigation entry.
		int menuIndex = intent
				.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0);

		String[] tmp = getResources().getStringArray(
				R.array.flickr_user_spin_list);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		navAdapter = new UserSpinnerAdapter(this, this, username, tmp);

		actionBar.setListNavigationCallbacks(navAdapter,
				new UserNavigationListener(this));

		// Called after the callbacks are set, so the listener is notified of this first selection.
		actionBar.setSelectedNavigationItem(menuIndex);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
