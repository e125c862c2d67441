/*
 * Handles upload service messages on its looper according to the type extra, treating a null
 * Intent as type 4. Types 4 and 9999 pick the next queue item using the UP_BEGIN and UP_RUNNING
 * preferences, set jobRunning and submit an UploadTask to the executor. Types 1, 2 and 3 raise the
 * retry, skip or cancel flag, and any other type starts the first job when none is running. When
 * no item remains, the idleStopper runnable is posted five seconds later.
 */
package tw.mivetra.flickrbot.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

final class UploadServiceHandler extends Handler {

    final UploadService service;

    public UploadServiceHandler(UploadService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    public void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        // msg.arg1 is kept in batteryStatus, which WakeLockReleaseTask later passes to stopSelf.
        service.batteryStatus = msg.arg1;
        int msgType = -1;
        if (intent == null) {
            //this is recall
            msgType = 4;
        } else {
            msgType = intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", -1);
        }

        if (msgType == 4) {
            // look for more queue to upload
            FlickrDatabaseHelper dao = FlickrDatabaseHelper.getInstance(service);
            dao.requeueStalled(false);

            PrefsManager prefsMgr = PrefsManager.getInstance(service);
            SharedPreferences prefs = prefsMgr.getPrefs();
            final int queueBegin = prefs.getInt("tw.mivetra.flickrbot.UploadService.UP_BEGIN", -1);
            final int queueRunning = prefs.getInt("tw.mivetra.flickrbot.UploadService.UP_RUNNING", 0);
            UploadItem job = null;
            // The lookup starts one below UP_RUNNING. Example: UP_RUNNING 42 passes 41, while 0 or
            // below passes the value unchanged. takeNextUpload is tried only when getNextUpload
            // returns null.
            if ((job = dao.getNextUpload(queueRunning > 0 ? queueRunning - 1 : queueRunning)) == null) {
                job = dao.takeNextUpload(queueRunning > 0 ? queueRunning - 1 : queueRunning);
                if (job == null) {
                    // The idleStopper runs on the static handler after 5000 ms unless its callback
                    // is removed first.
                    UploadService.handler.postDelayed(service.idleStopper, 5 * 1000);
                    return;
                }
            }

            // just assign firstup a value if it's a fresh new queue.
            if (queueBegin < 0) {
                // UP_BEGIN is -1 only for a fresh queue, and then both keys start at the chosen
                // job's id. An existing queue keeps its values.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tw.mivetra.flickrbot.UploadService.UP_BEGIN", job.id);
                editor.putInt("tw.mivetra.flickrbot.UploadService.UP_RUNNING", job.id);
                editor.apply();
            }

            // While jobRunning stays true, types 9999, 1, 2, 3 and any others do not start another
            // job.
            service.jobRunning = true;

            service.scheduleWakeup();

            UploadTask task = new UploadTask(service, job);
            service.executor.submit(task);
            return;
        }

        if (msgType == 9999) {
            // Type 9999 reschedules the wakeup even when a job is already running, and looks for
            // work only when none is.
            service.scheduleWakeup();
            if (!service.jobRunning) {
                FlickrDatabaseHelper dao = FlickrDatabaseHelper.getInstance(service);
                dao.requeueStalled(false);

                PrefsManager prefsMgr = PrefsManager.getInstance(service);
                SharedPreferences prefs = prefsMgr.getPrefs();
                final int queueBegin = prefs.getInt("tw.mivetra.flickrbot.UploadService.UP_BEGIN", -1);
                final int queueRunning = prefs.getInt("tw.mivetra.flickrbot.UploadService.UP_RUNNING", 0);
                UploadItem job = null;
                if ((job = dao.getNextUpload(queueRunning > 0 ? queueRunning - 1 : queueRunning)) == null) {
                    job = dao.takeNextUpload(queueRunning > 0 ? queueRunning - 1 : queueRunning);
                    if (job == null) {
                        // Unlike type 4, an empty queue here also cancels the scheduled wakeup
                        // before posting the idle stop.
                        service.cancelWakeup();
                        UploadService.handler.postDelayed(service.idleStopper, 5 * 1000);
                        return;
                    }
                }

                // just assign firstup a value if it's a fresh new queue.
                if (queueBegin < 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("tw.mivetra.flickrbot.UploadService.UP_BEGIN", job.id);
                    editor.putInt("tw.mivetra.flickrbot.UploadService.UP_RUNNING", job.id);
                    editor.apply();
                }

                service.jobRunning = true;

                UploadTask task = new UploadTask(service, job);
                service.executor.submit(task);
            }
            return;
        }

        // Each flag is set whether or not a job is running. Only when none is running does the
        // handler schedule a wakeup and start the first job.
        if (msgType == 1) {
            service.retryRequested = true;
            if (!service.jobRunning) {
                service.scheduleWakeup();
                service.startFirstJob();
            }
            return;
        } else if (msgType == 2) {
            service.skipCurrent = true;
            if (!service.jobRunning) {
                service.scheduleWakeup();
                service.startFirstJob();
            }
            return;
        } else if (msgType == 3) {
            service.cancelRequested = true;
            if (!service.jobRunning) {
                service.scheduleWakeup();
                service.startFirstJob();
            }
            return;
        }
        // Any other type, including -1 from a missing extra, takes this path.
        if (!service.jobRunning) {
            service.scheduleWakeup();
            service.startFirstJob();
        }

    }
}
