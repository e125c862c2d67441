/*
 * Ends an idle download service by dropping the shared wake lock if held, then calling stopSelf
 * with the last start id, which stops it only if no newer command arrived.
 */
package tw.mivetra.flickrbot.services;

import android.os.PowerManager;

class DownloadIdleStopper implements Runnable {

    final DownloadService service;

    DownloadIdleStopper(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        PowerManager.WakeLock wl = DownloadService.getWakeLock( service.getApplicationContext() );
        if ( wl.isHeld() ) {
            wl.release();
        }
        service.stopSelf( service.lastId );
    }
}
