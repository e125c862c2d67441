/*
 * Releases the upload wake lock if it is held, then calls stopSelf with the saved id. That call
 * stops the service only if the id matches its latest start id.
 */
package tw.mivetra.flickrbot.services;

import android.os.PowerManager;

class WakeLockReleaseTask implements Runnable {

    final UploadService service;

    WakeLockReleaseTask(UploadService service) {
        this.service = service;
    }

    public void run() {
        PowerManager.WakeLock lock = UploadService.acquireWakeLock(service.getApplicationContext());
        boolean isHeld = lock != null && lock.isHeld();
        if (isHeld) {
            lock.release();
        }
        service.stopSelf(service.batteryStatus);
    }

}
