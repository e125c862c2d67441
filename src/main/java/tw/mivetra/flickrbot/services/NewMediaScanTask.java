/*
 * Collects newly added photos and videos inside watched backup folders and queues them for upload.
 * Paths waiting in the service's pendingPaths are drained under the shared lock. The media store
 * is then queried for each row whose id lies between the last processed id and the current latest,
 * keeping only paths under a watched root. Each candidate is looked up again by path to drop empty
 * files and rows already processed. The rest are queued, the upload service is started, and the
 * new latest ids are saved for the next run.
 */
package tw.mivetra.flickrbot.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.RecursiveFileObserver;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

class NewMediaScanTask implements Runnable {

    final InstantUploadService service;

    NewMediaScanTask(InstantUploadService service) {
        this.service = service;
    }

    public void run() {
        List<String> src = new ArrayList<>();

        // Copying and clearing under the lock hands the pending paths to this run; paths added
        // afterwards wait for the next one.
        synchronized (InstantUploadService.lock) {
            if (service.pendingPaths.size() > 0) {
                src.addAll(service.pendingPaths);
                service.pendingPaths.clear();
            }
        }

        PrefsManager pm = PrefsManager.getInstance(service);
        // With nothing selected for backup, the task returns before touching the media ids, so the
        // drained pending paths are dropped.
        if (!pm.hasBackupItems(pm.getLoggedInUser())) {
            return;
        }

        boolean uploadP = pm.getBackupPhotosCount(pm.getLoggedInUser()) != 0;
        boolean uploadV = pm.getBackupVideosCount(pm.getLoggedInUser()) != 0;

        // The previous ids are captured before the service fields are overwritten. They form the
        // lower bound of the scan range and the cut-off for new items.
        long lastPhotoID = service.imageMediaId;
        long lastVideoID = service.videoMediaId;

        /**
         * Update to the latest media id.
         */
        service.imageMediaId = service.lastImageMediaId();
        // The ids advance even when photo or video backup is off, so media added while a kind is
        // disabled falls below the next range and is not picked up later.
        service.videoMediaId = service.lastVideoMediaId();
        InstantUploadService.log.info("Update to Latest Media Id - Photo:{}, Video:{}", service.imageMediaId, service.videoMediaId);

        List<UploadItem> items = new ArrayList<>();

        if (uploadP) {
            String[] project = new String[]{MediaStore.Images.Media.DATA};
            // Example: with lastPhotoID 100 and a latest id of 105, the selection is _id>100 AND
            // _id<=105, returning ids 101 to 105 in ascending order.
            String selection = MediaStore.Images.Media._ID + ">" + lastPhotoID + " AND " + MediaStore.Images.Media._ID + "<=" + service.imageMediaId;
            Cursor cr = service.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, project, selection, null, MediaStore.Images.Media._ID + " ASC");
            try {
                if (cr != null) {
                    while (cr.moveToNext() && !cr.isClosed()) {
                        String path = cr.getString(0);

                        // A path is kept only if some watcher's root contains it, and the first
                        // match ends the search. isAlreadyQueued keeps paths already in src from
                        // being added twice.
                        for (RecursiveFileObserver watcher : service.watchers) {
                            if (watcher.isUnderRoot(path)) {
                                if (!service.isAlreadyQueued(src, path)) src.add(path);
                                break;
                            }
                        }

                    }
                }
            } finally {
                if (cr != null && !cr.isClosed()) cr.close();
            }
        } else {
            InstantUploadService.log.info("Photo autobackup is not enabled.");
        }

        // check the videos
        if (uploadV) {
            String[] project = new String[]{MediaStore.Video.Media.DATA};
            String selection = MediaStore.Video.Media._ID + ">" + lastVideoID + " AND " + MediaStore.Video.Media._ID + "<=" + service.videoMediaId;
            Cursor cr = service.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, project, selection, null, MediaStore.Video.Media._ID + " ASC");
            try {
                if (cr != null) {
                    while (cr.moveToNext() && !cr.isClosed()) {
                        String path = cr.getString(0);

                        for (RecursiveFileObserver watcher : service.watchers) {
                            if (watcher.isUnderRoot(path)) {
                                if (!service.isAlreadyQueued(src, path)) src.add(path);
                                break;
                            }
                        }

                    }
                }
            } finally {
                if (cr != null && !cr.isClosed()) cr.close();
            }
        } else {
            InstantUploadService.log.info("Video autobackup is not enabled.");
        }

        int i = 0;
        for (String path : src) {
            Cursor cr = null;
            long mediaID = 0;
            boolean found = false;
            boolean newItem = false;
            // Each path is matched to an image row first. It is tried as a video only when no
            // image row was found and video backup is on.
            if (uploadP) {
                cr = service.queryImagesByPath(path);
                if (cr != null) {
                    try {
                        // only the first row is checked; an empty file skips the path
                        if (cr.moveToNext()) {
                            // A closed cursor ends the loop over all remaining paths, not just
                            // this one.
                            if (cr.isClosed()) break;
                            if (cr.getLong(1) == 0) {
                                InstantUploadService.log.warn("[{} has size 0", path);
                                // continue still runs the finally block, so the cursor is closed
                                // before the next path.
                                continue;
                            }
                            found = true;
                            mediaID = cr.getLong(0);
                            // Example: with lastPhotoID 100, a pending path whose row id is 98
                            // fell inside an earlier range and is skipped, while id 103 counts as
                            // new.
                            if (mediaID <= lastPhotoID) newItem = false;
                            else newItem = true;
                        }
                    } finally {
                        if (cr != null && !cr.isClosed()) cr.close();
                    }
                }
            }
            if (!found && uploadV) {
                cr = service.queryVideosByPath(path);
                if (cr != null) {
                    try {
                        // only the first row is checked; an empty file skips the path
                        if (cr.moveToNext()) {
                            if (cr.isClosed()) break;
                            if (cr.getLong(1) == 0) {
                                InstantUploadService.log.warn("[{} has size 0", path);
                                continue;
                            }
                            found = true;
                            mediaID = cr.getLong(0);
                            if (mediaID <= lastVideoID) newItem = false;
                            else newItem = true;
                        }
                    } finally {
                        if (cr != null && !cr.isClosed()) cr.close();
                    }
                }
            }
            // Paths with no media row, or whose row is not newer than the previous ids, are
            // dropped here.
            if (!found || !newItem) continue;

            File f = new File(path);
            UploadItem item = new UploadItem();
            item.filePath = path;
            item.fileName = f.getName();
            item.pending = true;

            service.populateUploadItem(item);

            items.add(item);
            i++;
            InstantUploadService.log.info("Add to upload -> {}", path);
        }
        InstantUploadService.log.info("Total New: {}", i);
        if (items.size() > 0) {
            // All items are inserted in one call, then the upload service is started under a wake
            // lock to process them.
            FlickrDatabaseHelper.getInstance(service).insertQueueItems(items, false);

            Intent svc = new Intent(service, UploadService.class);
            UploadService.startWithWakeLock(service, svc);
        }
        if (i > 0) {
            InstantUploadService.startWithMode(service, true);
        }

        // Saving the ids last makes them the lower bound of the next scan's range.
        SharedPreferences prefs = service.getSharedPreferences("tw.mivetra.flickrbot.InstantUploadService", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("image_mediaId", service.imageMediaId);
        editor.putLong("video_mediaId", service.videoMediaId);
        editor.apply();
    }

}
