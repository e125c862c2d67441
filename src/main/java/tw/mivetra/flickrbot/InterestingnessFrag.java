/*
 * Shows the interestingness photo feed through AbsPhotoFrag, using InterestingnessLoader for the
 * first page and PagedPhotoLoader for later pages. Unlike the group view it reads no arguments, so
 * it can be created directly.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.InterestingnessResult;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.weaklib.Utils;

public class InterestingnessFrag extends AbsPhotoFrag<InterestingnessResult>{

	@Override
	protected PullRefreshTask<Integer, Void, InterestingnessResult> createLoadTask() {
		return new InterestingnessLoader(this, getActivity());
	}

	@Override
	protected void loadPage(String uri, int page, int total) {
		PagedPhotoLoader task = new PagedPhotoLoader(this.getActivity(), this.getMenuIndex(), page, total);
		task.setResultListener(new InterestingnessResultListener(this, uri));
		// The feed needs no user or group, so the task receives an empty parameter array.
		Utils.executeAsyncTask(task, new String[0]);
	}

	@Override
	protected int getMenuIndex() {
		return 1001;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Browse is made visible for every photo, whether or not anyone is signed in.
		menu.findItem(R.id.menu_browse).setVisible(true);
		Photo p = getAdapter().getItem(info.position);
		PrefsManager db = PrefsManager.getInstance(getActivity());
		FlickrAccount user = db.getLoggedInUser();

		if (user != null && !p.owner.equals(user.userId)) {
			menu.findItem(R.id.menu_browse).setVisible(true);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(R.string.menu_main_drawer_interestingness);
	}
}
