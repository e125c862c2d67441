/*
 * Holds one upload or queue entry, either built empty for a new item or read from a database
 * cursor row.
 */
package tw.mivetra.flickrbot.services;

import android.database.Cursor;

public class UploadItem {

    public String mediaUrl = null, remoteId = null;

    public int id;

    public String folder, fileName = null;

    /**
     * transient excludes this field from Java serialization, as it does retries and errorCount
     * below.
     */
    public transient int state = 0;

    public String description = null, caption = null, tags = null;

    public int width, height, orientation;

    public boolean pending;

    public transient int retries, errorCount;

    public String bucket, title, dateAdded;

    public String collection, setId, galleryId;

    public int flags = 0;

    public String filePath;

    public UploadItem() {
        pending = false;
        // An id of -1 marks an item not yet read from a stored row.
        id = -1;
        retries = 0;
        errorCount = 0;
    }

    /**
     * Builds an item from a cursor row; the column layout depends on queue.
     */
    public UploadItem(Cursor c, boolean queue) {
        id = c.getInt(0);
        // The queue layout reads columns 0 to 11, with title at 3 before filePath at 4. The other
        // layout reads columns 0 to 14.
        if (queue) {
            folder = c.getString(1);
            fileName = c.getString(2);
            bucket = c.getString(5);
            filePath = c.getString(4);
            title = c.getString(3);
            mediaUrl = c.getString(6);
            dateAdded = c.getString(7);
            state = c.getInt(8);
            galleryId = c.getString(9);
            collection = c.getString(10);
            flags = c.getInt(11);
        } else {
            filePath = c.getString(1);
            fileName = c.getString(2);
            description = c.getString(3);
            caption = c.getString(4);
            tags = c.getString(5);
            mediaUrl = c.getString(6);
            remoteId = c.getString(7);
            width = c.getInt(8);
            height = c.getInt(9);
            orientation = c.getInt(10);
            state = c.getInt(11);
            // Only a stored 1 counts as pending; 0 or any other value gives false.
            pending = c.getInt(12) == 1;
            setId = c.getString(13);
            galleryId = c.getString(14);
        }
    }
}
