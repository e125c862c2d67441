/*
 * Stores the contexts lookup result on the owning fragment and reports it, with any error message,
 * to the activity as sets.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentActivity;

import tw.mivetra.flickrbot.flickr.photo.AllContextsParser;
import tw.mivetra.flickrbot.task.FlagCallback;

class StatsCallback implements FlagCallback<AllContextsParser> {
	final PhotoViewFrag owner;

	StatsCallback(PhotoViewFrag owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(AllContextsParser res, boolean fromCache) {
		final FragmentActivity a = owner.getActivity();
		if (a == null || owner.isDetached()) return;
		
		NetworkImageViewActivity a2 = (NetworkImageViewActivity)a;
		// Once stored, loadStats replays this value until message 9 clears it.
		owner.stats = res.getData();
		a2.onSetsLoadFinished(owner.photo.id, owner.stats, res.getErrorMessage());
	}
}
