/*
 * Runs on the service's looper and acts on each message according to the type extra in its Intent,
 * treating a null Intent as a start. Start and rescan attach a recursive file observer to each
 * folder that getMonitorEntries returns for the logged-in account, and register one image and one
 * video content observer. Add and remove attach or detach a single folder's observer. The
 * service's watchers list and observer fields are the state shared with the rest of the service.
 * Power plugged defers a battery check by two seconds, and stop clears queued instant uploads and
 * the saved media ids, then stops the service.
 */
package tw.mivetra.flickrbot.services;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import java.util.List;

import tw.mivetra.flickrbot.BackupFolder;
import tw.mivetra.flickrbot.RecursiveFileObserver;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

final class InstantUploadHandler extends Handler {

    final InstantUploadService service;

    public InstantUploadHandler(InstantUploadService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    public void handleMessage(Message msg) {
        Intent intent = (Intent)msg.obj;
        int msgType;
        // A null Intent, as when the service is restarted without one, is handled as a start. A
        // missing extra gives 0, which falls to the default branch and does nothing.
        if (intent == null)
            msgType = 1;
        else
            msgType = intent.getIntExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 0);

        switch (msgType) {
            case 1: // start
            case 6: { // rescan
                PrefsManager prefsMgr = PrefsManager.getInstance(service);
                final FlickrAccount acc = prefsMgr.getLoggedInUser();
                List<BackupFolder> bks = FlickrDatabaseHelper.getInstance(service).getMonitorEntries(acc);
                if (bks.size() > 0) {
                    for (BackupFolder bk : bks) {
                    RecursiveFileObserver observer = new RecursiveFileObserver(service.getApplicationContext(), bk.path, FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE);
                        // Membership uses the observer's equals, so an observer equal to an
                        // existing one is not added twice. In that case the stored instance is
                        // restarted and the new one is discarded.
                        if (!service.watchers.contains(observer)) {
                            observer.setListener(service);
                            observer.startWatching();
                            service.watchers.add(observer);
                            InstantUploadService.log.info("Add backup folder: {}", bk.path);
                        } else {
                            int idx = service.watchers.indexOf(observer);
                            observer = service.watchers.get(idx);
                            observer.startWatching();
                        }
                    }
                }

                // The content observers are created and registered once; later starts or rescans
                // find the field non-null and leave it alone.
                if (service.imageObserver == null) {
                    service.imageObserver = new PhotoObserver(service, service.getApplicationContext());
                    ContentResolver cr = service.getContentResolver();
                    if (cr != null) {
                        cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, service.imageObserver);
                    }
                }
                if (service.videoObserver == null) {
                    service.videoObserver = new VideoObserver(service, service.getApplicationContext());
                    ContentResolver cr = service.getContentResolver();
                    if (cr != null) {
                        cr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, service.videoObserver);
                    }
                }
                // Only a rescan triggers an immediate queue check; a plain start just sets up
                // observers.
                if (msgType == 6) service.scheduleQueueCheck();
                break;
            }
            case 3: { // add backup folder
                String filePath = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_FILE_DIR");
                RecursiveFileObserver observer = new RecursiveFileObserver(service.getApplicationContext(), filePath, FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE);
                if (!service.watchers.contains(observer)) {
                    observer.setListener(service);
                    observer.startWatching();
                    service.watchers.add(observer);
                    InstantUploadService.log.info("Add backup folder: {}", filePath);
                } else {
                    int idx = service.watchers.indexOf(observer);
                    observer = service.watchers.get(idx);
                    observer.startWatching();
                }
                break;
            }
            case 4: { // remove backup folder
                String filePath = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_FILE_DIR");
                RecursiveFileObserver observer = new RecursiveFileObserver(service.getApplicationContext(), filePath, FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE);
                // Removal matches by equality with a fresh observer for the same path and mask. An
                // unknown folder gives -1 and is ignored.
                int idx = service.watchers.indexOf(observer);
                if (idx >= 0) {
                    observer = service.watchers.remove(idx);
                    observer.stopWatching();
                    InstantUploadService.log.info("Remove backup folder: {}", filePath);
                }
                break;
            }
            case 5: { // power plugged
                PowerPluggedCheckTask powerTask = new PowerPluggedCheckTask(service);
                InstantUploadService.mainHandler.removeCallbacks(powerTask);
                // The battery check runs on the main handler 2000 ms later, not on this handler.
                InstantUploadService.mainHandler.postDelayed(powerTask, 2000); // wait for 2 seconds
                break;
            }
            case 2: // stop
                // Both media id keys are removed from the same preference file that
                // NewMediaScanTask writes them to after each scan.
                FlickrDatabaseHelper.getInstance(service).deleteInstantUploads();
                SharedPreferences prefs = service.getSharedPreferences("tw.mivetra.flickrbot.InstantUploadService", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("image_mediaId");
                editor.remove("video_mediaId");
                editor.apply();
                service.stopSelf();
                break;
            default:
				break;
        }

    }
}
