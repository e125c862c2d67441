/*
 * On click, opens a ChoiceDialog for the default page. Without a logged-in account it offers pages
 * with ids from pids; with one it offers psets with ids from psids. The saved default page id is
 * searched for in the chosen id array to preselect its entry. ViewDefaultPageCallback receives the
 * same id and label arrays, so the picked index maps back to the right id.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import tw.mivetra.flickrbot.ChoiceDialog;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class ViewDefaultPageClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final ViewFrag frag;
	final int[] pids;
	final String[] pages;
	final String[] psets;
	final int[] psids;
	final PreferenceScreen screen;
	
	ViewDefaultPageClickListener(ViewFrag frag, int[] pids,
			String[] pages, int[] psids, String[] psets,
			PreferenceScreen screen) {
		this.frag = frag;
		this.pids = pids;
		this.pages = pages;
		this.psids = psids;
		this.psets = psets;
		this.screen = screen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Activity activity = frag.getActivity();
		PrefsManager prefs = PrefsManager.getInstance(activity);
		FlickrAccount account = prefs.getLoggedInUser();
		
		int pid = prefs.getDefaultPage();
		int idx = 0;
		int[] ordinal = null;
        String[] items = null;
        
        // These are the starting indices used if the saved id is not found: 0 for the logged-out
        // list and 8 for the logged-in list.
        if (account == null) {
        	ordinal = pids;
        	items = pages;
        	idx = 0;
        } else {
        	ordinal = psids;
        	items = psets;
        	idx = 8;
        }
        
        int len = ordinal.length;
        // This is a linear search for the saved id: if psids[3] equals it, entry 3 is preselected.
        for (int i = 0; i < len; i++) {
        	if (ordinal[i] == pid) {
        		idx = i;
        		break;
        	}
        }
        
        Bundle args = new Bundle();
        args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", frag.getString(R.string.dialog_title_default_page));
        args.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", items);
        args.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", idx);
        ChoiceDialog cd = new ChoiceDialog(frag.getActivity());
        cd.setArguments(args);
        // The callback gets ordinal and items, not the fields, so the stored id always comes from
        // the array that was shown.
        cd.setListener(new ViewDefaultPageCallback(this, ordinal, prefs, items));
        cd.show(frag.getFragmentManager());
		return true;
	}

}
