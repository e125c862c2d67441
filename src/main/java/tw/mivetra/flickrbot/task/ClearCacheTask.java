/*
 * Deletes the entries directly inside the app's external cache folder on a background thread and
 * stops early when cancelled; it extends AsyncTask directly, so it reports nothing back.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

// clear cache files
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

    Context appContext = null;

    public ClearCacheTask(Context context) {
        appContext = context.getApplicationContext();
    }

	protected Void clearCache(Void... params) {
		try {
			String state = Environment.getExternalStorageState();
			// Runs only when external storage is mounted; otherwise nothing is deleted.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// this is sdcard/Android/data/xxx/cache folder, more likely the sdcard
				File cache = appContext.getExternalCacheDir();
				if (cache != null && cache.exists()) {
					File[] files = cache.listFiles();
					if (files != null && files.length > 0) {
						for (File f : files) {
							// Checked before each delete, so a cancel stops the loop at the next
							// entry.
							if (isCancelled()) {
								break;
							}

							// The boolean result of delete is ignored, so a failed delete does not
							// stop the loop.
							f.delete();
						}
					}
				}
			}
		} catch (NullPointerException e) {
			// do nothing
		}

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return clearCache(params);
	}

}
