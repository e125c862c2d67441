/*
 * Binds stored Flickr accounts to rows of an account list. It marks the account that matches the
 * logged-in user with a second name colour and loads each account's buddy icon into its row. Rows
 * are recycled through a view holder kept in the row's tag, and each icon gets a click listener
 * tied to its row position.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tw.mivetra.flickrbot.abs.ListFragAdapter;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AccountListAdapter extends ListFragAdapter<FlickrAccount> {

	final AccountListFrag fragment;

	int defaultNameColor;
	int selectedNameColor;

	com.b.a.z imageLoader = MyFlickrApp.getInstance();

	AccountListAdapter(AccountListFrag fragment, Activity context) {
		// Starts with an empty list, so no rows show until items are added through the base
		// adapter.
		super(context, R.layout.account_row, new ArrayList<FlickrAccount>());
		this.fragment = fragment;
		defaultNameColor = fragment.getResources().getColor(R.color.login_user_default_color);
		selectedNameColor = fragment.getResources().getColor(R.color.login_user_selected_color);
	}

	@Override
	protected void onLoadMore() {
	}

	@Override
	protected View getRowView(int position, View row, ViewGroup parent) {
		AccountListFrag$ViewHolder h = null;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.account_row, parent, false);
			h = new AccountListFrag$ViewHolder(row);
			row.setTag(h);
		} else {
			h = (AccountListFrag$ViewHolder) row.getTag();
		}

		// Read on every bind, so a change of logged-in user shows once the list redraws.
		FlickrAccount user = PrefsManager.getInstance(getContext()).getLoggedInUser();
		FlickrAccount account = getItem(position);

		h.name.setText(account.username);
		// Reset to the default colour first, because a recycled row may still carry the selected
		// colour from another position.
		h.name.setTextColor(defaultNameColor);

		if (user != null && user.userId.equals(account.userId)) {
			h.name.setTextColor(selectedNameColor);
		}

		String icon = account.buddyicon;
		// Accounts with no stored icon fall back to Flickr's default buddy icon URL.
		if (icon == null) {
			icon = "https://www.flickr.com/images/buddyicon.gif";
		}

		h.icon.setOnClickListener(new PhotoClickListener(this, position));
		imageLoader.a(icon).a(h.icon);
		return row;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
