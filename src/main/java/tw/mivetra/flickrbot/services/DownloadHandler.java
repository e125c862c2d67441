/*
 * Handles each start command for the download service on its looper, either updating a download
 * already under way or starting the next queued one. The start id is kept in lastId for the later
 * stopSelf call. While running is set, only the skip flag, the notification and the stop alarm
 * change. Otherwise stalled items are requeued and the next item goes to the executor, with its id
 * saved in preferences. An empty queue posts stopRunnable ten seconds later.
 */
package tw.mivetra.flickrbot.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

final class DownloadHandler extends Handler {

    final DownloadService service;

    public DownloadHandler(DownloadService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        service.lastId = msg.arg1;

        // A null intent, which a restarted sticky service receives, counts as type 4; an intent
        // without the extra gives -1.
        int msgType = intent == null
                ? 4
                : intent.getIntExtra( "tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", -1 );

        service.updatePendingCount( true );

        service.skipNext = msgType == 1;

        if ( service.running ) {
            if ( service.ongoingNotification != null ) {
                service.updateOngoingNotification();
            }

            if ( msgType == 9999 ) {
                service.scheduleStopAlarm();
            }
            return;
        }

        FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance( service );
        db.requeueStalled( true );

        // Type 1 only has effect while a download runs; here it is cleared before a new one
        // starts.
        service.skipNext = false;

        UploadItem item = FlickrDatabaseHelper.getInstance( service ).takeNextDownload( 0 );

        if ( item == null ) {
            service.cancelStopAlarm();
            DownloadService.mainHandler.postDelayed( service.stopRunnable , 10000L );
            return;
        }

        service.ongoingNotification = service.createOngoingNotification();

        PrefsManager prefMgr = PrefsManager.getInstance( service );
        SharedPreferences.Editor editor = prefMgr.getPrefs().edit();
        editor.putInt( "tw.mivetra.flickrbot.DownloadService.DL_RUNNING", item.id );
        editor.apply();

        service.currentItemId = item.id;
        service.activeCount++;
        service.running = true;
        service.scheduleStopAlarm();

        DownloadTask task = new DownloadTask( service, item );
        service.executor.submit( task );
    }
}
