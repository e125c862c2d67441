/*
 * Hosts CollectionsFrag in the content frame and copies the user UID from the launching intent
 * into the fragment's arguments under the same key. The fragment is created only when the frame is
 * empty, so after the activity is recreated the restored fragment keeps its original arguments.
 * The action bar shows the up arrow, and the options menu comes from the main menu resource.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class CollectionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);

		FragmentManager mgr = getFragmentManager();
		Fragment fg = mgr.findFragmentById(R.id.content_frame);
		// A fragment restored by the FragmentManager is found here, which avoids stacking a second
		// copy.
		if (fg == null) {
			Intent it = getIntent();
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
			fg = new CollectionsFrag();
			fg.setArguments(args);
			mgr.beginTransaction().replace(R.id.content_frame, fg).commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
