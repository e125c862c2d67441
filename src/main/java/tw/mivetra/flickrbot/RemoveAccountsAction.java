/*
 * Finishes removing the selected accounts. It hands them to SaveAccountsTask in the background,
 * removes them from the adapter and shows a message when none remain. It then toasts the removed
 * count and ends the action mode.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;

import java.util.List;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.weaklib.Utils;

class RemoveAccountsAction implements CompletionListener {
	final AccountListFrag fragment;
	final List<FlickrAccount> accounts;
	final int count;
	final ActionMode mode;

	RemoveAccountsAction(AccountListFrag fragment, List accounts, int count,
			ActionMode mode) {
		this.fragment = fragment;
		this.accounts = accounts;
		this.count = count;
		this.mode = mode;
	}

	@Override
	public void onComplete() {
		Activity activity = fragment.getActivity();
		Utils.executeAsyncTask(new SaveAccountsTask(fragment, activity),
				accounts.toArray(new FlickrAccount[accounts.size()]));

		// The raw list must hold only FlickrAccount objects, or this loop throws.
		for (FlickrAccount da : accounts) {
			fragment.adapter.remove(da);
		}
		if (fragment.adapter.getCount() == 0) {
			fragment.mInfoMsg.setVisibility(View.VISIBLE);
			fragment.mInfoMsg.setText(R.string.msg_no_setup_accounts);
		}

		// The placeholder #selected_accounts# becomes count, so a count of 3 puts "3" into the
		// toast text.
		String text = fragment.getString(R.string.msg_selected_accounts_removed).replace(
				"#selected_accounts#", Integer.toString(count));
		Utils.toast(activity, text);
		// The action mode is finished last, after the adapter and message updates.
		mode.finish();
	}

}
