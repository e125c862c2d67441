/*
 * On any broadcast it reads the current battery state and stores the service's isPluggedIn result
 * in plugged, ignoring the intent it received.
 */
package tw.mivetra.flickrbot.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class BatteryReceiver extends BroadcastReceiver {

    final UploadService service;

    BatteryReceiver(UploadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and only returns the sticky battery intent.
        Intent batteryStatus = service.registerReceiver(null, ifilter);
        service.plugged = service.isPluggedIn(batteryStatus);
    }

}
