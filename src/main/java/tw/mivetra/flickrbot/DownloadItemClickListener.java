/*
 * Opens a finished download in an outside viewer when a row of the download queue is tapped.
 * DownloadQueueFrag supplies the adapter, the activity and startActivity. The item's galleryId is
 * parsed as the content URI, and VideoUtils.isVideo picks a video or image MIME type.
 */
package tw.mivetra.flickrbot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.weaklib.Utils;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {

	final DownloadQueueFrag owner;
	
	DownloadItemClickListener(DownloadQueueFrag owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Positions at or past the adapter count are ignored.
		if (position < owner.adapter.getCount()) {
			UploadItem item = owner.adapter.getItem(position);
			// Only items in state 4 that have a galleryId launch a viewer, and only when the
			// download-view preference is on; any other tap does nothing.
			if (item.state == 4 && item.galleryId != null) {
	    		if (PrefsManager.getInstance(owner.getActivity()).isDownloadView()) {
	    			try {
	    				Uri uri = Uri.parse(item.galleryId);
	    				Intent intent = new Intent(Intent.ACTION_VIEW);
	    				
	    				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    				if (VideoUtils.isVideo(item.galleryId))
	    					intent.setDataAndType(uri, "video/*");
	    				else
	    					intent.setDataAndType(uri, "image/*");
	    				owner.startActivity(intent);
	    			} catch (ActivityNotFoundException e) {
	    				// The toast is guarded because getActivity() can be null by the time no
	    				// viewer is found.
	    				try {
	    					Utils.toast(owner.getActivity(), e.getMessage());
	    				} catch (NullPointerException e2) {}
	    			}
	    		}
			}
		}
	}

}
