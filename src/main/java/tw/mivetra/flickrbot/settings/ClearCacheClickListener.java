/*
 * On click, cancels and forgets any task held in the fragment's clearCacheTask, shows a done
 * toast, sets the summary to zero bytes, and starts a ClearCacheTask through
 * Utils.executeAsyncTask.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.ClearCacheTask;
import tw.mivetra.weaklib.Utils;

class ClearCacheClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final ViewFrag frag;
	
	ClearCacheClickListener(ViewFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Dropping the reference after cancel(true) leaves the field null until another task is
		// stored.
		if (frag.clearCacheTask != null) {
	        frag.clearCacheTask.cancel(true);
	        frag.clearCacheTask = null;
	    }
	    // The toast and the "0 Bytes" summary appear right away; nothing here waits for
	    // ClearCacheTask to finish.
	    Utils.toast(frag.getActivity(), R.string.msg_clear_cache_done);
	    String size = frag.getString(R.string.prefs_view_clearcache_summary_2) + " 0 Bytes";
	    preference.setSummary(size);
	    ClearCacheTask task = new ClearCacheTask(frag.getActivity());
        Utils.executeAsyncTask(task, new Void[] { });
		return true;
	}

}
