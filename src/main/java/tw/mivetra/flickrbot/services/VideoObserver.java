/*
 * Does for external videos what PhotoObserver does for images. On any change it reads the newest
 * video row and schedules the service's queue check only if that row's id exceeds the last
 * processed video id.
 */
package tw.mivetra.flickrbot.services;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

class VideoObserver extends ContentObserver {

    final InstantUploadService service;
    private Context context;

    public VideoObserver(InstantUploadService service, Context context) {
        // A null Handler makes onChange arrive directly rather than through a looper.
        super(null);
        this.service = service;
        this.context = context;
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // If you wanna know which video has been added or updated
        String[] projection = new String[]{
                MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
        };
        // The LIMIT 1 appended to the sort order keeps only the highest id, so changes to older
        // videos trigger no check.
        Cursor cur = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.VideoColumns._ID + " DESC LIMIT 1");

        String filePath = null;
        long mediaID = -1;
        if (cur != null) {
            try {
                if (cur.moveToNext()) {
                    mediaID = cur.getLong(0);
                    filePath = cur.getString(1);
                    InstantUploadService.log.info("VideoObserver: [" + filePath + "] new: " + mediaID + " - last: " + service.videoMediaId);
                    if (mediaID > service.videoMediaId) {
                        service.scheduleQueueCheck();
                    }
                    // Returning inside try still runs finally, which closes the cursor.
                    return;
                }
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }
        }
    }

}
