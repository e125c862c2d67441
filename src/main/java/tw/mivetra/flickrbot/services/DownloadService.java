/*
 * Runs queued downloads in the background. Each start intent goes, with its start id, to a
 * DownloadHandler on a dedicated HandlerThread, and the downloads themselves run as DownloadTask
 * runnables on a two-thread pool. startNext is the hub: it takes the next item from
 * FlickrDatabaseHelper and keeps at most two tasks active through activeCount. Once nothing is
 * left and no task is active, it posts the completion notification and schedules
 * DownloadIdleStopper ten seconds later. Progress and results reach the UI as local broadcasts,
 * and a static partial wake lock is held from the first start until onDestroy.
 */
package tw.mivetra.flickrbot.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.mivetra.flickrbot.MainActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

public class DownloadService extends Service {
    /**
     * Static so that the lock taken in enqueueStart, before any instance exists, is the same one
     * that onStartCommand checks and onDestroy releases. It is created lazily by getWakeLock.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;
    private volatile Looper looper;
    private volatile DownloadHandler workHandler;
    volatile int lastId = -1;
    /**
     * Count of downloads still pending, shown by updateOngoingNotification; updatePendingCount
     * either reloads it from the database or decrements it.
     */
    private volatile int remainingItems = 0;
    Notification ongoingNotification = null;
    /**
     * Item id saved under the DL_RUNNING preference while downloads run; reset to 0 once the queue
     * drains.
     */
    int currentItemId = 0;
    final static Handler mainHandler = new Handler();
    /**
     * Posted ten seconds after the queue drains and removed again by onStartCommand, so a new
     * start within that window keeps the service alive.
     */
    final Runnable stopRunnable = new DownloadIdleStopper(this);
    volatile ExecutorService executor;
    boolean running = false;
    /**
     * Downloads submitted but not yet reported finished through startNext; an initial call is
     * refused once this reaches 2, matching the pool size.
     */
    int activeCount = 0;
    /**
     * When set, the next startNext call passes 0 instead of the item id to takeNextDownload, and
     * clears the flag.
     */
    boolean skipNext = false;

    /**
     * Keyed by a target file's absolute path; failItem removes the entry when a download fails.
     */
    final static HashMap<String, Boolean> pendingFiles = new HashMap<>();

    final static Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acquires the wake lock before startService so the device cannot sleep between the request
     * and onStartCommand; the isHeld check keeps the reference-counted lock at one count.
     */
    public static void enqueueStart(Context ctx, Intent intent) {
        PowerManager.WakeLock wl = getWakeLock(ctx.getApplicationContext());
        if (wl != null && !wl.isHeld()) {
            wl.acquire();
        }
        ctx.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("DownloadService");
        thread.start();
        executor = Executors.newFixedThreadPool(2);
        looper = thread.getLooper();
        workHandler = new DownloadHandler(this, looper);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any ongoing or completed notification left under the shared id 3913913.
        nm.cancel(3913913);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock wl = getWakeLock(getApplicationContext());
        if (wl != null && !wl.isHeld()) {
            wl.acquire();
        }
        // Cancels a pending idle stop so new work is not cut off by a stop scheduled when the
        // previous queue drained.
        mainHandler.removeCallbacks(stopRunnable);
        // Messages are handled on the handler thread in arrival order; START_STICKY asks the
        // system to recreate the service if it is killed.
        Message msg = workHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        workHandler.sendMessage(msg);

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("DownloadService", "The service is forced stopped. Restart.");
        Context ctx = getApplicationContext();
        if (ctx != null) {
            // Schedules a one-shot restart two seconds later with message type 4; on API 19 and
            // above setExact is used because plain set may be deferred there.
            long time = System.currentTimeMillis();
            AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(ctx, DownloadService.class);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 4);
            PendingIntent pi = PendingIntent.getService(ctx, 3333, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= 19) {
                mgr.setExact(AlarmManager.RTC_WAKEUP, time + 2000L, pi);
            } else {
                mgr.set(AlarmManager.RTC_WAKEUP, time + 2000L, pi);
            }
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Releases the single count taken while starting, then quits the handler thread. shutdown
        // lets already submitted tasks keep running rather than interrupting them, and the final
        // extra-less broadcast reports that the service has ended.
        PowerManager.WakeLock wl = getWakeLock(getApplicationContext());
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        looper.quit();
        executor.shutdown();
        broadcastFinished();
    }

    /**
     * An id of -1 sends the action with no extras, which is how broadcastFinished reports the end;
     * otherwise every field is attached, with the type flag set to true.
     */
    final void broadcastProgress(int id, int progress, int totalSize, int status, String memo) {
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_BROADCAST");
        if (id != -1) {
            intent.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_ID", id);
            intent.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TYPE", true);
            intent.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_PROGRESS", progress);
            intent.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TOTAL_SIZE", totalSize);
            intent.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_STATUS", status);
            intent.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_MEMO", memo);
        }
        mgr.sendBroadcast(intent);
    }

    private void broadcastFinished() {
        broadcastProgress(-1, -1, -1, -1, null);
    }

    /**
     * Records status -1 with the memo and broadcasts it, then deletes any partly written target
     * and drops its pendingFiles entry.
     */
    final void failItem(FlickrDatabaseHelper db, int itemId, String memo, File target) {
        db.setDownloadStatusWithMemo(itemId, -1, memo, true);
        broadcastProgress(itemId, -1, -1, -1, memo);
        if (target != null) {
            // delete the file if it is not finished the downloading
            if (target.exists()) {
                target.delete();
            }
            // mark this file is not in download progress
            pendingFiles.remove(target.getAbsolutePath());
        }
    }

    /**
     * Writes status 3 for the item and broadcasts it; startNext calls this on each item just
     * before submitting its task.
     */
    private void markStatusError(FlickrDatabaseHelper db, int itemId) {
        db.setStatus(itemId, 3, true);
        broadcastProgress(itemId, -1, -1, 3, null);
    }

    /**
     * With the keep-queue preference the row stays, with status 4 and the file path as memo;
     * otherwise the row is deleted. Status 4 is broadcast in both cases.
     */
    void finishItem(FlickrDatabaseHelper db, int itemId, File target) {
        if (PrefsManager.getInstance(this).isKeepQueue()) {
            db.setDownloadStatusWithMemo(itemId, 4, target.getAbsolutePath(), true);
        } else {
            db.deleteQueueItem(itemId, true);
        }

        broadcastProgress(itemId, -1, -1, 4, null);
    }

    /**
     * Synchronized so concurrent task completions update activeCount, remainingItems and
     * currentItemId one at a time. An initial call starts work only if fewer than two tasks are
     * active. A non-initial call reports that itemId finished and frees its slot first. An initial
     * call that finds no item does nothing, so the drained-queue handling runs only after a task
     * finishes.
     */
    synchronized void startNext(FlickrDatabaseHelper db, int itemId, boolean initial) {
        if (initial) {
            if (activeCount >= 2) {
                return;
            }
        } else {
            activeCount--;
            updatePendingCount(false);
        }
        int exceptId = 0;
        if (skipNext) {
            skipNext = false;
        } else {
            exceptId = itemId;
        }
        // exceptId keeps itemId, the item that just finished on a non-initial call, from being
        // taken again, unless skipNext was set.
        UploadItem next = db.takeNextDownload(exceptId);
        if (next == null) {
            // all done
            if (activeCount == 0 && !initial) {
                SharedPreferences.Editor editor = PrefsManager.getInstance(this).getPrefs().edit();
                editor.remove("tw.mivetra.flickrbot.DownloadService.DL_RUNNING");
                editor.apply();

                showCompletedNotification();
                currentItemId = 0;
                remainingItems = 0;
                running = false;
                cancelStopAlarm();
                // run the idle stopper in 10 seconds
                mainHandler.postDelayed(stopRunnable, 10000L);
            }
        } else {
            activeCount++;
            running = true;
            // Example: with currentItemId 5, finishing item 5 moves it to next.id, finishing item
            // 3 lowers it to 3, and finishing item 8 leaves it at 5.
            if (!initial) {
                if (currentItemId == itemId) {
                    currentItemId = next.id;
                } else {
                    if (itemId < currentItemId) {
                        currentItemId = itemId;
                    }
                }

                PrefsManager.getInstance(this).getPrefs().edit().putInt("tw.mivetra.flickrbot.DownloadService.DL_RUNNING", currentItemId).apply();
            }
            markStatusError(db, next.id);
            DownloadTask task = new DownloadTask(this, next);
            executor.submit(task);
        }
    }

    /**
     * Needs ongoingNotification from createOngoingNotification. Hides the progress bar, puts the
     * remaining count into the content text, and reposts under id 3913913.
     */
    final void updateOngoingNotification() {
        String msg = getString(R.string.msg_left_download_items);
        msg = msg.replace("#left_items#", Integer.toString(remainingItems));

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ongoingNotification.contentView.setViewVisibility(R.id.progress, View.GONE);
        ongoingNotification.contentView.setProgressBar(R.id.progress, remainingItems, remainingItems, false);
        ongoingNotification.contentView.setTextViewText(R.id.content, msg);
        nm.notify(3913913, ongoingNotification);
    }

    /**
     * Shares the service monitor with startNext, which calls it while already holding that
     * monitor. Without refresh it decrements and clamps at 0, so extra calls cannot drive the
     * count negative.
     */
    final synchronized void updatePendingCount(boolean refresh) {
        if (refresh) {
            remainingItems = FlickrDatabaseHelper.getInstance(this).countPendingDownloads();
        } else {
            remainingItems--;
            if (remainingItems < 0) remainingItems = 0;
        }
    }

    /**
     * Replaces the builder's content view with the notification_progress layout and sets only its
     * title; updateOngoingNotification fills in the content text later.
     */
    final Notification createOngoingNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 9001001);
        // Uses request code 0 and the same MainActivity intent as the completed notification,
        // whose FLAG_CANCEL_CURRENT replaces this PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.noti_downloading))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(contentIntent);

        Notification notification = builder.build();

        notification.contentView = new RemoteViews(this.getPackageName(), R.layout.notification_progress);
        notification.contentView.setTextViewText(R.id.title, getString(R.string.noti_downloading));

         return notification;
    }

    /**
     * Posts under the same id as the ongoing notification, so it replaces it. The icon and text
     * depend on whether countFailedDownloads is above 0, and that count replaces #fail# in the
     * result text.
     */
    private void showCompletedNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int fail = FlickrDatabaseHelper.getInstance(this).countFailedDownloads();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 9001001);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        String msg = getString(R.string.noti_downloading_complete);
        builder.setTicker(msg)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        if (fail > 0) {
            builder.setSmallIcon(android.R.drawable.stat_sys_warning);
        } else {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        }

        Notification notification = builder.build();

        notification.contentView = new RemoteViews(this.getPackageName(), R.layout.notification_progress);

        notification.contentView.setTextViewText(R.id.title, msg);

        if (fail > 0) {
            msg = getString(R.string.noti_downloading_result);
            msg = msg.replace("#fail#", Integer.toString(fail));
        } else {
            msg = getString(R.string.noti_result_ok);
        }

        notification.contentView.setTextViewText(R.id.content, msg);
        notification.contentView.setViewVisibility(R.id.progress, View.GONE);

        nm.notify(3913913, notification);
    }


    /**
     * Synchronized so two callers cannot each create a lock. With reference counting every acquire
     * needs its own release, which is why callers acquire only when the lock is not held.
     */
    static synchronized PowerManager.WakeLock getWakeLock(Context applicationContext) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadService.class.getName());
            wakeLock.setReferenceCounted(true);
        }

        return wakeLock;
    }

    /**
     * Has an effect only on API 19 and above: it sets a one-shot exact alarm ten seconds ahead
     * that starts the service with message type 9999.
     */
    final void scheduleStopAlarm() {
        if (Build.VERSION.SDK_INT >= 19) {
            Context context = getApplicationContext();
            if (context != null) {
                long time = System.currentTimeMillis();
                AlarmManager mgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                Intent i = new Intent(context, DownloadService.class);
                i.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 9999);
                PendingIntent pi = PendingIntent.getService(context, 3999, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                if (Build.VERSION.SDK_INT >= 19) {
                    mgr.setExact(AlarmManager.RTC_WAKEUP, time + 10000L, pi);
                }
            }
        }
    }

    /**
     * Builds the same service intent and request code 3999 as scheduleStopAlarm, so the
     * PendingIntent matches and the pending alarm is cancelled.
     */
    final void cancelStopAlarm() {
        if (Build.VERSION.SDK_INT >= 19) {
            Context context = getApplicationContext();
            if (context != null) {
                AlarmManager mgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                Intent i = new Intent(context, DownloadService.class);
                i.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 9999);
                PendingIntent pi = PendingIntent.getService(context, 3999, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                mgr.cancel(pi);
            }
        }
    }

}
