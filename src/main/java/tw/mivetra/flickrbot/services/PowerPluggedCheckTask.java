/*
 * Reads the sticky battery intent and, when the device is on USB or AC power, starts the upload
 * service with message type 3 under a wake lock.
 */
package tw.mivetra.flickrbot.services;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class PowerPluggedCheckTask implements Runnable {

    final InstantUploadService service;

    PowerPluggedCheckTask(InstantUploadService service) {
        this.service = service;
    }

    public void run() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = service.registerReceiver(null, ifilter);
        if (batteryStatus == null) {
            return;
        }
        // A missing extra gives -1, and any value other than USB or AC, such as wireless, starts
        // nothing.
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isUsb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean isAc = isUsb || plugged == BatteryManager.BATTERY_PLUGGED_AC;

        if (isAc || isUsb) {
            Intent svc = new Intent(service, UploadService.class);
            svc.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 3);
            UploadService.startWithWakeLock(service, svc);
        }

    }

}
