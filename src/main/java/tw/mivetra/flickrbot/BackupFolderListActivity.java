/*
 * Shows a BackupFolderListFrag full screen, adding it only when the container is empty so a
 * restored fragment is not duplicated, and closes when the action bar's up button is pressed.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

public class BackupFolderListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager manager = getFragmentManager();

		// first time only
		if (manager.findFragmentById(R.id.content_frame) == null) {
			BackupFolderListFrag page = new BackupFolderListFrag();
			manager.beginTransaction().replace(R.id.content_frame, page).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		switch (item.getItemId()) {
        // Up simply finishes this activity, returning to whichever screen started it rather than
        // rebuilding a parent.
        case android.R.id.home: {
            finish();
            ret = true;
            break;
        }

        default : {
        	ret = super.onOptionsItemSelected(item);
			break;
        }
		}
		return ret;
	}
}
