/*
 * Handles the outcome of a photoset task for PhotosetsFrag2: it hides the progress dialog, then
 * toasts either the returned message or a completion notice.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class LoadResultCallback implements FlagCallback<String> {
	
	final PhotosetsFrag2 fragment;
	final CollectionsThumbAdapter adapter;

	LoadResultCallback(PhotosetsFrag2 fragment,CollectionsThumbAdapter adapter){
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onResult(String results, boolean fail) {
		// Skipped when the fragment is gone, which also leaves the progress dialog as it is.
		if ( fragment.getActivity() == null || fragment.isDetached() ) return;
		
		fragment.hideProgressDialog();
		if ( fail == false ) {
			if ( results != null ){
				Utils.toast(fragment.getActivity(), results);
			}
			else  {
				// A null result means success, so the adapter's new order is committed. When fail
				// is true, only the dialog is hidden.
				Utils.toast(fragment.getActivity(), R.string.msg_completed);
				adapter.commitOrder();
			}
		}
	}

}
