/*
 * Forwards long presses on the account list to AccountListFrag, passing only the row position; the
 * fragment's return value decides whether the press is consumed.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class AccountListLongClickListener implements AdapterView.OnItemLongClickListener {

	final AccountListFrag frag;

	AccountListLongClickListener(AccountListFrag accountListFrag) {
		frag = accountListFrag;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return frag.onItemLongClick(position);
	}

}
