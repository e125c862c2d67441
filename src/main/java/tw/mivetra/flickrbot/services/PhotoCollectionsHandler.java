/*
 * Handles download requests on the service's looper. The Intent's collection kind picks a photoset
 * or a gallery, and the matching id is passed, with the shared progress notification and msg.arg1,
 * to the service's download method.
 */
package tw.mivetra.flickrbot.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PhotoCollectionsHandler extends Handler {

    final PhotoCollectionsGetService service;

    public PhotoCollectionsHandler(PhotoCollectionsGetService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        // A null intent or a missing or zero kind is ignored before any notification is created.
        if (intent == null) return;

        int whatKind = intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 0);
        if (whatKind == 0) return;
        // The notification is built once and reused by later requests.
        if (service.notification == null) {
            service.notification = service.createProgressNotification();
        }

        String id;
        switch (whatKind) {
            case 1: // photoset
                id = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET");
                service.downloadPhotoset(service.notification, id, msg.arg1);
                break;
            case 2: // gallery
                id = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_GALLERY");
                service.downloadGallery(service.notification, id, msg.arg1);
                break;
        }

    }

}
