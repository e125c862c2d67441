/*
 * Forwards a row click from the account list to AccountListFrag.onItemClick, passing only the
 * position and dropping the parent, view and id.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class AccountListItemClickListener implements AdapterView.OnItemClickListener {

	final AccountListFrag owner;
	
	AccountListItemClickListener(AccountListFrag frag) {
		this.owner = frag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.onItemClick(position);
	}
}
