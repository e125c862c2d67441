/*
 * Deletes the given Flickr accounts from the local database through FlickrDatabaseHelper on a
 * background thread and returns nothing for post-execute.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;

class SaveAccountsTask extends AsyncTask<FlickrAccount, Void, Void> {

	Context context;
	final AccountListFrag frag;

	SaveAccountsTask(AccountListFrag frag, Context context) {
		this.context = context;
		this.frag = frag;
	}

	/**
	 * Arrays.asList wraps the varargs array, and every account in it is deleted in one call.
	 */
	protected Void saveAccounts(FlickrAccount... accounts) {
		List<FlickrAccount> remove = Arrays.asList(accounts);
		FlickrDatabaseHelper.getInstance(context).deleteAccounts(remove);
		return null;
	}

	@Override
	protected Void doInBackground(FlickrAccount... params) {
		return saveAccounts(params);
	}
}
