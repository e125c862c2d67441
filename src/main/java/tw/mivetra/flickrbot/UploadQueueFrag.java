/*
 * A QueueFrag variant for the upload queue. It pulls pages of queue items from the database with
 * the first flag set to false. It supplies the title, the subtitle for an empty queue, and the
 * fail-to-upload text as the queue title.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import java.util.List;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.services.UploadItem;

public class UploadQueueFrag extends QueueFrag {

    @Override
    protected String getQueueTitle(Context context) {
        return context.getString(R.string.msg_fail_to_upload);
    }

    @Override
    protected List<UploadItem> queryItems(Context context, int pageNum) {
        return FlickrDatabaseHelper.getInstance(context).getQueueItems(false, pageNum);
    }

    @Override
    protected boolean isUserMode() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_main_drawer_upload_queue);
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.msg_empty_upload_q);
    }
}
