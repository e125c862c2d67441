/*
 * Holds the icon and name views of one account row; the constructor binds them from the row view
 * through ButterKnife.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class AccountListFrag$ViewHolder {
	@InjectView(R.id.buddyicon)
	ImageView icon;
	@InjectView(R.id.username)
	TextView name;

	AccountListFrag$ViewHolder(View view) {
		ButterKnife.inject(this, view);
	}
}
