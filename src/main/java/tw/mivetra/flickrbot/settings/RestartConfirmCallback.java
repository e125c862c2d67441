/*
 * Restarts the app: it schedules MainActivity to launch 200 ms later through AlarmManager, then
 * ends the process with System.exit(0).
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.MainActivity;

class RestartConfirmCallback implements CompletionListener {

	final RestartClickListener owner;

	RestartConfirmCallback(RestartClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		Activity activity = owner.frag.getActivity();
		// relaunch the app
		PendingIntent intent = PendingIntent.getActivity(activity,
				123456, new Intent(activity, MainActivity.class),
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager mgr = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		// The alarm has to be set before System.exit, since nothing runs after it; RTC fires on
		// wall-clock time without waking the device.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
		System.exit(0);
	}

}
