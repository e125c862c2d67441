/*
 * Once its listener fires, deletes one photoset: it shows a progress dialog and runs a
 * PhotosetTask on the set's id. RemoveSetCallback then handles the result using this object's
 * fragment, adapter and photoset, and hides the dialog.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class PhotosetRemover implements CompletionListener {

	final PhotosetsFrag2 fragment;
	final CollectionsThumbAdapter adapter;
	final Photoset photoset;

	PhotosetRemover(PhotosetsFrag2 fragment, CollectionsThumbAdapter adapter,Photoset photoset){
		this.fragment = fragment;
		this.adapter = adapter;
		this.photoset = photoset;
	}
	
	@Override
	public void onComplete() {
		fragment.showProgressDialog();
		PhotosetTask pt = new PhotosetTask(fragment.getActivity(), 6);
		pt.setResultListener(new RemoveSetCallback(this));
		Utils.executeAsyncTask(pt, photoset.id);
	}

}
