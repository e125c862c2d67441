/*
 * Caches the views of one followed-contact row so they can be filled again without repeated
 * lookups; the constructor binds them from the row view.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class FollowingFrag$ViewHolder {

		@InjectView(R.id.buddyicon)
		ImageView icon;

		@InjectView(R.id.username)
		TextView name;

		@InjectView(R.id.realname)
		TextView realname;

		@InjectView(R.id.row_menu_more)
		View more;

		FollowingFrag$ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}

	}
