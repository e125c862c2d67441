/*
 * Toggles the checked state of one list row on click and keeps the adapter's fragment's action
 * mode in step. It finishes the mode when no rows remain checked, starts the mode on the first
 * check, and shows the checked count as its title.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.View;

class PhotoClickListener implements View.OnClickListener {
	final AccountListAdapter fragment;
	final int position;
	
	PhotoClickListener(AccountListAdapter frag, int pos) {
		fragment = frag;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		boolean checked = fragment.fragment.mListView.isItemChecked(position);
		fragment.fragment.mListView.setItemChecked(position, !checked);

		int n = fragment.fragment.mListView.getCheckedItemCount();

		if (n == 0) {
			if (fragment.fragment.actionMode != null) {
				fragment.fragment.actionMode.finish();
			}
		} else {
			if (fragment.fragment.actionMode == null) {
				Activity a = (Activity) fragment.getContext();
				fragment.fragment.actionMode = a.startActionMode(fragment.fragment);
			}
			fragment.fragment.actionMode.setTitle(Integer.toString(n));
		}
	}
}
