/*
 * Starts removing selected photos from favorites once a preceding step completes. onComplete maps
 * the raw list to photo ids, shows the fragment's progress dialog and runs FavoriteTask in the
 * background. Results go to UnfaveCallback, which is handed this object and so can reach its
 * fields.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.view.ActionMode;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FavoriteTask;
import tw.mivetra.weaklib.Utils;

class SelectedPhotosAction implements CompletionListener {

	final AbsPhotoFrag fragment;

	final List photos;

	final boolean keepOpen;

	final ActionMode actionMode;

	SelectedPhotosAction(AbsPhotoFrag frag, List photos, boolean keepOpen, ActionMode am) {

		this.fragment = frag;
		this.photos = photos;
		this.keepOpen = keepOpen;
		this.actionMode = am;

	}

	@Override
	public void onComplete() {

		Activity activity = fragment.getActivity();

		// The list is raw, so each element is cast to Photo; any element of another type throws
		// ClassCastException.
		List<String> argsList = new ArrayList<String>();
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = (Photo) photos.get(i);
			argsList.add(photo.id);
		}

		fragment.showProgressDialog();
		FavoriteTask ft = new FavoriteTask(activity, false);
		ft.setResultListener(new UnfaveCallback(this, activity));
		// Per-item progress is only reported for batches; a single photo gets only the final
		// result callback.
		if (photos.size() > 1) {
			ft.setProgressListener(new UnfaveProgressCallback(this));
		}
		Utils.executeAsyncTask(ft, argsList.toArray(new String[argsList.size()]));

	}

}
