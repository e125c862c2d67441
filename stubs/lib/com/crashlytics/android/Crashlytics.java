// Plain stand-in for the crash-report kit com.crashlytics.android.Crashlytics. No reports are
// sent anywhere: log(String) writes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	public Crashlytics() {
	}

	/** Adds a line to the next crash report; here it goes to the log. */
	public static void log(String message) {
		// This stub writes the message to logcat, while the real Crashlytics.log(String) keeps it
		// only for the next crash report.
		Log.i("Crashlytics", String.valueOf(message));
	}
}
