/*
 * Computes the size of the app's external cache directory on a background thread and then, on the
 * main thread, writes it into the summary of a ViewFrag's "prefs_view_clearcache" preference.
 * doInBackground delegates to computeCacheSize and onPostExecute to showCacheSize. When the size
 * is shown, the task also clears the fragment's clearCacheTask field, the same field
 * ClearCacheClickListener cancels.
 */
package tw.mivetra.flickrbot.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.io.File;
import java.util.Formatter;

import tw.mivetra.flickrbot.R;

class CacheSizeTask extends AsyncTask<Void, Void, Long> {

	final ViewFrag frag;
	
	Context appContext = null;
	
	public CacheSizeTask(ViewFrag frag, Context context) {
		super();
		this.frag = frag;
		// Only the application context is stored; it is used for the cache directory and string
		// lookups.
		this.appContext = context.getApplicationContext();
	}

	/**
	 * get cache size in bytes
	 * 
	 * @return total size of the files in the external cache directory
	 */
	protected Long computeCacheSize(Void... params) {
		// Returns 0 when external storage is not mounted, when the cache directory is missing, or
		// when it is empty.
		long size = 0;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File cacheDir = appContext.getExternalCacheDir();
				if (cacheDir != null && cacheDir.exists()) {
					File[] listFiles = cacheDir.listFiles();
					if (listFiles != null && listFiles.length > 0) {
						// Only the direct entries are summed; the loop does not descend into
						// subdirectories, and it stops early with a partial sum once the task is
						// cancelled.
						for (File file : listFiles) {
							if (isCancelled()) {
								break;
							}
							size += file.length();
						}
					}
				}
			}
		} catch (NullPointerException e) {
		}

		return size;
	}

	/**
	 * show the cache size as the summary of the clear cache preference
	 * 
	 * @param size
	 */
	public void showCacheSize(Long size) {

		// Nothing is shown when the fragment has no activity or is detached, and in that case
		// clearCacheTask is left as it is.
		if (frag.getActivity() == null || frag.isDetached()) {
			return;
		}

		frag.clearCacheTask = null;

		if (isCancelled()) {
			return;
		}

		Formatter formatter = new Formatter();
		StringBuilder sb = new StringBuilder();
		sb.append(appContext.getString(R.string.prefs_view_clearcache_summary_2));
		sb.append(" ");

		// convert size to kb or mb
		if (size > 1024L * 1024) {
			formatter.format("%.2f", ((float) size) / (1024 * 1024));
			sb.append(formatter.toString());
			sb.append(" MB");
		} else if (size > 1024L) {
			formatter.format("%.2f", (float) size / (1024));
			sb.append(formatter.toString());
			sb.append(" KB");
		} else {
			sb.append(size);
			sb.append(" Bytes");
		}
		formatter.close();

		PreferenceScreen screen = frag.getPreferenceScreen();

		Preference item = screen.findPreference("prefs_view_clearcache");
		// If the screen has no such preference, the summary is simply not set.
		if (item != null) {
			item.setSummary(sb.toString());
		}
	}

	@Override
	protected Long doInBackground(Void... params) {
		return computeCacheSize(params);
	}

	@Override
	public void onPostExecute(Long result) {
		showCacheSize(result);
	}
}
