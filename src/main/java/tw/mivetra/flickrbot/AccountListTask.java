/*
 * Loads the saved Flickr accounts from the database off the UI thread and puts them in the account
 * list fragment's adapter; doInBackground runs loadAccounts, and onResult passes the list to
 * showAccounts.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import java.util.List;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;

class AccountListTask extends PullRefreshTask<Void, Void, List<FlickrAccount>> {

	final AccountListFrag frag;

	AccountListTask(AccountListFrag frag, Context context) {
		super(context);
		this.frag = frag;
	}

	@Override
	protected List<FlickrAccount> doInBackground(Void... params) {
		return loadAccounts(params);
	}

	protected List<FlickrAccount> loadAccounts(Void... params) {
		return FlickrDatabaseHelper.getInstance(context).getAccounts();
	}

	@Override
	protected void onResult(List<FlickrAccount> result) {
		showAccounts(result);
	}

	protected void showAccounts(List<FlickrAccount> accounts) {
		// Drops the fragment's reference to this task now that it has finished.
		frag.loadTask = null;
		frag.adapter.clear();
		if ( accounts.size() > 0 ) {
		    frag.adapter.addAll(accounts);
		}
		// Tests the adapter's count rather than the list size, so the message appears whenever the
		// list ends up empty.
		if ( frag.adapter.getCount() == 0 ) {
			frag.mInfoMsg.setText(R.string.msg_no_setup_accounts);
		}
	}
}
