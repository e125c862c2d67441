/*
 * Reacts to a broadcast with no action, to boot completion and to connectivity changes. Each of
 * these starts InstantUploadService with mode true when the logged-in user has backup items. A
 * connectivity change to a connected network also starts UploadService under a wake lock with
 * message type 2. Any other action is ignored.
 */
package tw.mivetra.flickrbot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.flickrbot.services.UploadService;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private void scheduleInstantUpload(Context ctx) {
		PrefsManager pm = PrefsManager.getInstance(ctx);
		// if there are instant uploads
		if (pm.hasBackupItems(pm.getLoggedInUser())) {
			// then start the instant upload service
			InstantUploadService.startWithMode(ctx, true);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();

		// null means schedule an instant upload
		if (action == null) {
			scheduleInstantUpload(ctx);
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			scheduleInstantUpload(ctx);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			scheduleInstantUpload(ctx);

			// connection restored then prepare to do uploads
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when there is no active network, in which case no UploadService start happens.
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				PrefsManager pm = PrefsManager.getInstance(ctx);
				// need to have uploads
				if (pm.hasBackupItems(pm.getLoggedInUser())) {
					Intent i = new Intent(ctx, UploadService.class);
					i.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 2);
					UploadService.startWithWakeLock(ctx, i);
				}
			}
		}
	}
}
