/*
 * Runs collection downloads off the main thread: onCreate starts a HandlerThread and
 * PhotoCollectionsHandler, and onStartCommand forwards each start request, with its startId, to
 * that handler. downloadPhotoset and downloadGallery parse a collection from JSON, fetch its photo
 * list page by page, and show progress in one ongoing notification built by
 * createProgressNotification. Each page goes through queuePhotos, which filters the photos and
 * inserts them as UploadItem rows in the database. Any failure sets the shared failed flag and
 * replaces the progress notification with an error one under the same id. onDestroy clears the
 * notification only when nothing failed, then starts DownloadService.
 */
package tw.mivetra.flickrbot.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.galleries.GalleryRequest;
import tw.mivetra.flickrbot.flickr.galleries.GalleryResponse2;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetPhotosRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetPhotosResponse;
import tw.mivetra.weaklib.net.NetHelper;

public class PhotoCollectionsGetService extends Service {

    /**
     * One id serves both the progress and the error notifications, so each replaces the other, and
     * a cancel on this id removes whichever is showing.
     */
    private static final int NOTI_COMIC_GET = 236712;
    /**
     * These three are assigned in onCreate and read from other lifecycle callbacks; volatile lets
     * those threads see the assigned values.
     */
    private volatile Looper looper;
    private volatile PhotoCollectionsHandler handler;
    private volatile ExecutorService executor;
    /**
     * onDestroy cancels the notification only when this is non-null and failed is false.
     */
    Notification notification = null;
    /**
     * Set by every error path in both download methods and never cleared afterwards, so one
     * failure keeps the error notification visible after onDestroy.
     */
    private boolean failed = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    /**
     * Builds the ongoing progress notification with a custom layout; callers fill in title,
     * progress bar and page text by view id before posting it.
     */
    final Notification createProgressNotification() {
        final int flag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getService(this, 0, new Intent(),
                flag);

        NotificationCompat.Builder cb = new NotificationCompat.Builder(this);
        cb.setTicker(getString(R.string.noti_downloading))
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(contentIntent);
        Notification n = cb.build();
        // Replacing contentView with the layout is what lets the download methods address
        // R.id.title, R.id.progress and R.id.content.
        n.contentView = new RemoteViews(getPackageName(), R.layout.notification_progress);
        return n;
    }

    /**
     * Fetches every page of a photoset's photo list and queues the photos, updating the passed
     * notification after each page; startId is used only on the path that reaches the end of the
     * try block.
     */
    final void downloadPhotoset(Notification notification,
            String id, final int startId) {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // ps.title labels every progress and error notification posted below.
        Photoset ps = JsonUtils.parsePhotoset(id);
        boolean incQueue = PrefsManager.getInstance(this).isAddedPaused();

        // Without a network, stopSelf() with no startId stops the service even if later start
        // requests are still waiting in the handler.
        if (!NetHelper.connected(this)) {
            failed = true;

            String text = getString(R.string.msg_no_available_networks);
            showNotification(ps.title, text);
            this.stopSelf();
            return;
        }

        // Declared outside the try so the catch blocks can report which page was being fetched,
        // for example " (#3)".
        int page = 1;

        try {
            PhotosetPhotosRequest getPhotosReq = new PhotosetPhotosRequest(this);
            PhotosetPhotosResponse getPhotosResp = getPhotosReq.getPhotos(ps.id, page);
            // An error on the first page ends the job before any photo is queued.
            if (getPhotosResp.hasError()) {
                failed = true;

                String text = getPhotosResp.getErrorMessage();
                text += " (#" + page + ")";

                showNotification(ps.title, text);

                this.stopSelf();
                return;
            }

            PhotoList pl = (PhotoList) getPhotosResp.getResult();

            // Page 1 progress comes from the response: with pages = 4 the bar shows 1 of 4 and the
            // text reads "1/4".
            notification.contentView.setTextViewText(R.id.title, ps.title);
            notification.contentView.setProgressBar(R.id.progress, pl.pages, pl.page, false);
            notification.contentView.setTextViewText(R.id.content, getString(R.string.label_page)
                    + " " + pl.page + "/" + pl.pages);
            manager.notify(NOTI_COMIC_GET, notification);

            // download opts
            boolean wantSubfolder = false, wantTitles = false;
            PrefsManager prefs = PrefsManager.getInstance(this);
            // 1 sets both subfolder and titles, 2 only titles, 3 only subfolder; any other value
            // leaves both false.
            int item = prefs.getDownloadFolder();
            switch (item) {
            case 1:
                wantSubfolder = true;
                wantTitles = true;
                break;

            case 2:
                wantTitles = true;
                break;

            case 3:
                wantSubfolder = true;
            }

            // When the first page is empty, nothing is queued and no further page is requested,
            // even if pages is larger than 1.
            if (pl.photos.size() > 0) {
                queuePhotos(pl.photos, ps.title, wantSubfolder, wantTitles, incQueue);
                if (pl.pages > 1) {
                    page = 2;
                    // pl is replaced by each response, so the bound is the page count of the
                    // latest page; with pages = 3 this fetches pages 2 and 3, showing 2/3 then 3/3
                    // before each request.
                    while (page <= pl.pages) {
                        // display progress
                        notification.contentView.setProgressBar(R.id.progress, pl.pages, page, false);
                        notification.contentView.setTextViewText(R.id.content,
                                getString(R.string.label_page) + " " + page + "/" + pl.pages);
                        manager.notify(NOTI_COMIC_GET, notification);

                        getPhotosReq = new PhotosetPhotosRequest(this);
                        getPhotosResp = getPhotosReq.getPhotos(ps.id, page);

                        if (getPhotosResp.hasError()) {
                            failed = true;

                            String text = getPhotosResp.getErrorMessage();
                            text += " (#" + page + ")";

                            showNotification(ps.title, text);

                            this.stopSelf();
                            // break leaves the loop, and execution then still reaches
                            // stopSelf(startId) after the error notification has been posted.
                            break;
                        }

                        pl = (PhotoList) getPhotosResp.getResult();

                        queuePhotos(pl.photos, ps.title, wantSubfolder, wantTitles, incQueue);

                        page++;
                    }
                }
            }

            // stop the service
            this.stopSelf(startId);

        } catch (JSONException e) {
            // A parse failure on any page ends the job; page still holds the page being fetched,
            // so the message names it.
            failed = true;

            String text = getString(R.string.msg_fail_to_load);
            text += " (#" + page + ")";

            showNotification(ps.title, text);

            this.stopSelf();

        } catch (OAuthConnectionException e) {
            // Connection failures to the remote service are reported the same way, with their own
            // message.
            failed = true;

            String text = getString(R.string.msg_fail_to_connect_flickr_service);
            text += " (#" + page + ")";

            showNotification(ps.title, text);

            this.stopSelf();

        } finally {
            // Runs after every outcome of the try, including the early return on a first-page
            // error.
            System.gc();
        }
    }

    /**
     * Posts a dismissable warning notification under the shared id, replacing any progress
     * notification.
     */
    private void showNotification(String title, String text) {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A null text means nothing to report, so the shared notification is cancelled instead of
        // replaced.
        if (text == null) {
            manager.cancel(NOTI_COMIC_GET);
            return;
        }

        final int flag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getService(this, 0, new Intent(),
                flag);

        NotificationCompat.Builder cb = new NotificationCompat.Builder(this);
        cb.setTicker(title).setWhen(System.currentTimeMillis())
          .setAutoCancel(true).setContentIntent(contentIntent);
        cb.setSmallIcon(android.R.drawable.stat_sys_warning);
        Notification n = cb.build();
        n.contentView = new RemoteViews(getPackageName(), R.layout.notification_progress);
        n.contentView.setTextViewText(R.id.title, title);
        n.contentView.setTextViewText(R.id.content, text);
        // The error view reuses the progress layout, so the bar is hidden.
        n.contentView.setViewVisibility(R.id.progress, View.GONE);
        manager.notify(NOTI_COMIC_GET, n);
    }

    /**
     * Turns one page of photos into UploadItem rows and inserts them in one batch; the three flags
     * come from the caller's preference lookups.
     */
    private void queuePhotos(List<Photo> photos, String collectionTitle,
            boolean wantSubfolder, boolean wantTitles, boolean incQueue) {
        List<UploadItem> queues = new ArrayList<UploadItem>();
        UploadItem ui;
        for (Photo photo : photos) {
            // Photos not marked ready are never queued.
            if (!photo.ready) {
                continue;
            }

            // When MyFlickrApp.isEnabled() is true, photos whose candownload is false are skipped
            // as well.
            if (MyFlickrApp.isEnabled() && !photo.candownload) {
                continue;
            }

            ui = new UploadItem();
            ui.folder = photo.id;
            ui.fileName = photo.title;
            ui.title = photo.owner;
            ui.dateAdded = photo.media;
            // The download address is built from the whole Photo by FlickrUrls.
            ui.filePath = FlickrUrls.getPhotoUrl(photo);

            // With the paused-on-add preference on, items are inserted with state 2; otherwise
            // state keeps the value UploadItem starts with.
            if (incQueue) {
                ui.state = 2;
            }

            if (wantSubfolder) {
                ui.bucket = photo.ownername;
            }

            if (wantTitles) {
                ui.mediaUrl = collectionTitle;
            }

            queues.add(ui);
        }

        // No insert happens for a page whose photos were all skipped.
        if (queues.size() > 0) {
            // insert the queued photos
            FlickrDatabaseHelper.getInstance(this)
                    .insertQueueItems(queues, true);
        }
        queues.clear();
    }


    /**
     * Same paging, progress and error flow as downloadPhotoset, but for a gallery parsed from id
     * and fetched through GalleryRequest.
     */
    final void downloadGallery(Notification notification, String id, final int startId) {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Gallery ps = JsonUtils.parseGallery(id);
        boolean incQueue = PrefsManager.getInstance(this).isAddedPaused();

        if (!NetHelper.connected(this)) {
            failed = true;

            String text = getString(R.string.msg_no_available_networks);
            showNotification(ps.title, text);
            this.stopSelf();
            return;
        }

        int page = 1;

        try {
            GalleryRequest getPhotosReq = new GalleryRequest(this);
            GalleryResponse2 getPhotosResp = getPhotosReq.getPhotos(ps.id, page);
            if (getPhotosResp.hasError()) {
                failed = true;

                String text = getPhotosResp.getErrorMessage();
                text += " (#" + page + ")";

                showNotification(ps.title, text);

                this.stopSelf();
                return;
            }

            // GalleryResponse2 returns a PhotoList directly, so no cast is needed here.
            PhotoList pl = getPhotosResp.getResult();

            notification.contentView.setTextViewText(R.id.title, ps.title);
            notification.contentView.setProgressBar(R.id.progress, pl.pages, pl.page, false);
            notification.contentView.setTextViewText(R.id.content, getString(R.string.label_page)
                    + " " + pl.page + "/" + pl.pages);
            manager.notify(NOTI_COMIC_GET, notification);

            // download opts
            boolean wantSubfolder = false, wantTitles = false;
            PrefsManager prefs = PrefsManager.getInstance(this);
            int item = prefs.getDownloadFolder();
            switch (item) {
            case 1:
                wantSubfolder = true;
                wantTitles = true;
                break;

            case 2:
                wantTitles = true;
                break;

            case 3:
                wantSubfolder = true;
            }

            // As with photosets, an empty first page ends the paging.
            if (pl.photos.size() > 0) {
                queuePhotos(pl.photos, ps.title, wantSubfolder, wantTitles, incQueue);

                if (pl.pages > 1) {
                    page = 2;
                    // Bound is re-read from each gallery response, as in the photoset loop.
                    while (page <= pl.pages) {
                        // display progress
                        notification.contentView.setProgressBar(R.id.progress, pl.pages, page, false);
                        notification.contentView.setTextViewText(R.id.content,
                                getString(R.string.label_page) + " " + page + "/" + pl.pages);
                        manager.notify(NOTI_COMIC_GET, notification);

                        getPhotosReq = new GalleryRequest(this);
                        getPhotosResp = getPhotosReq.getPhotos(ps.id, page);

                        if (getPhotosResp.hasError()) {
                            failed = true;

                            String text = getPhotosResp.getErrorMessage();
                            text += " (#" + page + ")";

                            showNotification(ps.title, text);

                            this.stopSelf();
                            break;
                        }

                        pl = getPhotosResp.getResult();

                        queuePhotos(pl.photos, ps.title, wantSubfolder, wantTitles, incQueue);

                        page++;
                    }
                }
            }

            // stop the service
            this.stopSelf(startId);

        } catch (JSONException e) {
            failed = true;

            String text = getString(R.string.msg_fail_to_load);
            text += " (#" + page + ")";

            showNotification(ps.title, text);

            this.stopSelf();

        } catch (OAuthConnectionException e) {
            failed = true;

            String text = getString(R.string.msg_fail_to_connect_flickr_service);
            text += " (#" + page + ")";

            showNotification(ps.title, text);

            this.stopSelf();

        } finally {
            System.gc();
        }
    }

    /**
     * Lifecycle end for every outcome: success, error stop, or system stop.
     */
    @Override
    public void onDestroy() {
        // if success, remove the notification
        if (!failed && notification != null) {
            NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTI_COMIC_GET);
        }

        // Quitting the looper ends the HandlerThread created in onCreate, so messages still queued
        // there are not handled.
        looper.quit();
        executor.shutdown();

        // force trigger the ul/dl service to start
        Intent haha = new Intent(this, DownloadService.class);
        haha.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", -1);
        DownloadService.enqueueStart(this, haha);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Hands the request to the worker thread; arg1 carries startId so the download can later
        // call stopSelf(startId).
        Message msg = handler.obtainMessage();

        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);

        // If the process is killed, the system does not recreate the service just to resume this
        // work.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The handler built on this thread's looper receives every start request in order, one at
        // a time.
        HandlerThread thread = new HandlerThread("PhotoCollectionsGetService");
        thread.start();

        // A single-thread pool, shut down in onDestroy.
        executor = Executors.newFixedThreadPool(1);
        looper = thread.getLooper();
        handler = new PhotoCollectionsHandler(this, looper);

        // clear the notification
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification left under the shared id before new work starts.
        manager.cancel(NOTI_COMIC_GET);
    }

}
