/*
 * Handles every broadcast it receives by calling InstantUploadService.startIfEnabled with the
 * receiving context.
 */
package tw.mivetra.flickrbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tw.mivetra.flickrbot.services.InstantUploadService;

public class PowerConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		InstantUploadService.startIfEnabled(context);
	}

}
