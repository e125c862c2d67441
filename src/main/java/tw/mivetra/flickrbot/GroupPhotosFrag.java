/*
 * Shows the photos in one group as a thumbnail grid on top of AbsPhotoFrag, which calls the
 * overrides here. The group arrives as a JSON string in the fragment arguments and is parsed in
 * onViewCreated. Its nsid then feeds both the first-page loader and later page loads. The context
 * menu lets the signed-in user remove their own photos after a confirmation dialog, which hands
 * off to RemoveFromGroupAction.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.groups.GroupPhotosParser;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.flickrbot.viewer.GroupPhotoImageViewActivity;
import tw.mivetra.weaklib.Utils;

public class GroupPhotosFrag extends AbsPhotoFrag<GroupPhotosParser>{

	Group group = null;

	/**
	 * Group JSON and user id go into the arguments bundle, which Android keeps when the fragment
	 * is recreated.
	 */
	public static GroupPhotosFrag newInstance(String group, String userUid) {
		GroupPhotosFrag gpf = new GroupPhotosFrag();
		Bundle bundle = new Bundle();
		bundle.putString("tw.mivetra.flickrbot.EXTRA_GROUP", group);
		bundle.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userUid);
		gpf.setArguments(bundle);
		return gpf;
	}

	@Override
	protected PullRefreshTask<Integer, Void, GroupPhotosParser> createLoadTask() {
		return new GroupPhotosLoader(this, getActivity(), group.nsid);
	}

	@Override
	protected void loadPage(String uri, int page, int total) {
		// Page and total are handed to PagedPhotoLoader, and results return through
		// GroupPhotosResultListener together with uri.
		PagedPhotoLoader task = new PagedPhotoLoader(this.getActivity(), this.getMenuIndex(), page, total);
		task.setResultListener(new GroupPhotosResultListener(this, uri));
		// Task parameters are the user id, then the group nsid.
		Utils.executeAsyncTask(task, getUserId(), group.nsid);
	}

	@Override
	protected int getMenuIndex() {
		return 7000000;
	}

	@Override
	protected Intent createViewerIntent() {
		Intent intent = new Intent(getActivity(), GroupPhotoImageViewActivity.class);
		// The viewer receives the group serialized back to JSON, the same form newInstance stores.
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_GROUP", JsonUtils.toJson(group));
		return intent;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		PhotoThumbAdapter adapter = getAdapter();

		Photo p = adapter.getItem(info.position);

		switch (item.getItemId()) {
		case R.id.menu_remove_from_group:
			// Removal starts only when the user confirms in this dialog.
			MessageDialogFragment d = MessageDialogFragment
			.newInstance(this.getString(R.string.msg_remove_selected_item));
			d.setPositiveListener(new RemoveFromGroupAction(this, adapter, p));
			d.show(getFragmentManager(), null);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Activity act = getActivity();
		Photo p = getAdapter().getItem(info.position);
		PrefsManager db = PrefsManager.getInstance(act);
		FlickrAccount user = db.getLoggedInUser();

		// With no signed-in user only browsing is offered and ownership is not checked.
		if (user == null) {
			menu.findItem(R.id.menu_browse).setVisible(true);
			return;
		}

		// the logged-in user's own photos can be removed from the group
		if (p.owner.equals(user.userId)) {
			menu.findItem(R.id.menu_add_to_group).setVisible(false);
			menu.findItem(R.id.menu_add_to_other_group).setVisible(true);
			menu.findItem(R.id.menu_remove_from_group).setVisible(true);
			menu.findItem(R.id.menu_browse).setVisible(false);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle bundle = getArguments();
		String g = bundle.getString("tw.mivetra.flickrbot.EXTRA_GROUP");
		// group is null until this runs; createLoadTask, loadPage and createViewerIntent all read
		// its fields.
		group = JsonUtils.groupFromJson(g);

		getActivity().setTitle(group.name);
	}
}
