/*
 * Opens a popup menu for the queue row whose more button was tapped, using the item tagged on that
 * button. Which entries are made visible depends on the item's state, and the chosen entry is
 * handled by QueueMenuItemClickListener.
 */
package tw.mivetra.flickrbot;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.services.UploadItem;

class QueueRowMenuClickListener implements View.OnClickListener {
	final QueueFrag fragment;

	QueueRowMenuClickListener(QueueFrag frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {

		UploadItem item = (UploadItem) v.getTag();

		PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
		popupMenu.inflate(R.menu.queue_row_popupmenu);

		popupMenu.setOnMenuItemClickListener(new QueueMenuItemClickListener(this, item));

		Menu menu = popupMenu.getMenu();

		// State -1 offers retry, state 1 pause, state 2 resume, state 4 download and state 3 only
		// remove, and each of these also offers remove. Any other state makes nothing visible
		// here.
		switch (item.state) {
		case -1:

			MenuItem retry = menu.findItem(R.id.menu_retry);
			// A missing menu entry is skipped rather than dereferenced.
			if (retry != null)
				retry.setVisible(true);

			MenuItem remove = menu.findItem(R.id.menu_remove);
			if (remove != null)
				remove.setVisible(true);

			break;
		case 1:

			MenuItem pause = menu.findItem(R.id.menu_pause);
			if (pause != null)
				pause.setVisible(true);

			// remove is declared in the -1 case and reused here because a switch body is one
			// scope.
			remove = menu.findItem(R.id.menu_remove);
			if (remove != null)
				remove.setVisible(true);

			break;

		case 2:

			MenuItem resume = menu.findItem(R.id.menu_resume);
			if (resume != null)
				resume.setVisible(true);

			remove = menu.findItem(R.id.menu_remove);
			if (remove != null)
				remove.setVisible(true);

			break;

		case 3:

			remove = menu.findItem(R.id.menu_remove);
			if (remove != null)
				remove.setVisible(true);

			break;

		case 4:

			MenuItem download = menu.findItem(R.id.menu_download);
			if (download != null)
				download.setVisible(true);

			remove = menu.findItem(R.id.menu_remove);
			if (remove != null)
				remove.setVisible(true);

			break;
		default:
			break;
		}

		popupMenu.show();

	}
}
