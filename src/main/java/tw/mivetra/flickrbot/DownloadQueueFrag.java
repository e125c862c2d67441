/*
 * Specialises QueueFrag for the download queue. Items come from FlickrDatabaseHelper.getQueueItems
 * with true as the first argument and the requested state. The queue title, page title and
 * empty-list subtitle use download strings. Once the base class has run onActivityCreated, row
 * taps go to DownloadItemClickListener.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.services.UploadItem;

public class DownloadQueueFrag extends QueueFrag {

	@Override
	protected String getQueueTitle(Context context) {
		return context.getString(R.string.msg_fail_to_download);
	}

	@Override
	protected List<UploadItem> queryItems(Context context, int state) {
		return FlickrDatabaseHelper.getInstance(context).getQueueItems(true, state);
	}

	@Override
	protected boolean isUserMode() {
		return true;
	}

	@Override
    protected String getTitle() {
        return getString(R.string.menu_main_drawer_download_queue);
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.msg_empty_download_q);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	mListView.setOnItemClickListener(new DownloadItemClickListener(this));
    }
}
