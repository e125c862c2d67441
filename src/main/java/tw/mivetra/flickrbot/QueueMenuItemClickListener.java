/*
 * Runs the action picked from a queue row's popup menu on that row's item: it starts a
 * DownloadTask with an action code and the item, then updates the row locally. Each branch removes
 * the item's entry from QueueFrag.itemsById, because QueueAdapter copies a recorded status over
 * the item's state when drawing, which would hide the state set here.
 */
package tw.mivetra.flickrbot;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

class QueueMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final QueueRowMenuClickListener owner;
	final UploadItem item;

	QueueMenuItemClickListener(QueueRowMenuClickListener olo, UploadItem item) {
		owner = olo;
		this.item = item;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {

		switch (menuitem.getItemId()) {
		case R.id.menu_download:
		// Download and resume share one action code, and both show the row as queued.
		case R.id.menu_resume:

			Utils.executeAsyncTask(new DownloadTask(owner.fragment.getActivity(), 4, owner.fragment.isUserMode()), item);

			QueueFrag.itemsById.remove(item.id);
			item.state = 1;
			owner.fragment.adapter.notifyDataSetChanged();
			break;

		case R.id.menu_pause:
			Utils.executeAsyncTask(new DownloadTask(owner.fragment.getActivity(), 2, owner.fragment.isUserMode()), item);

			QueueFrag.itemsById.remove(item.id);
			item.state = 2;
			owner.fragment.adapter.notifyDataSetChanged();
			break;

		case R.id.menu_remove:
			Utils.executeAsyncTask(new DownloadTask(owner.fragment.getActivity(), 5, owner.fragment.isUserMode()), item);
			QueueFrag.itemsById.remove(item.id);

			owner.fragment.adapter.remove(item);

			if (owner.fragment.adapter.getCount() == 0) {
				owner.fragment.mInfoMsg.setVisibility(View.VISIBLE);
				owner.fragment.mInfoMsg.setText(owner.fragment.getSubtitle());
			}

			break;

		case R.id.menu_retry:
			Utils.executeAsyncTask(new DownloadTask(owner.fragment.getActivity(), 3, owner.fragment.isUserMode()), item);

			QueueFrag.itemsById.remove(item.id);
			item.state = 1;
			owner.fragment.adapter.notifyDataSetChanged();
			break;

		default:
			// An unhandled item returns false to report the click as not consumed.
			return false;
		}
		return true;
	}

}
