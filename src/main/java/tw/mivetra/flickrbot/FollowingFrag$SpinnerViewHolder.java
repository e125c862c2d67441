/*
 * Holds the title and subtitle text views of one navigation spinner row, bound once in the
 * constructor.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class FollowingFrag$SpinnerViewHolder {

		@InjectView(R.id.spin_title)
		TextView title;

		@InjectView(R.id.spin_subtitle)
		TextView subtitle;

		FollowingFrag$SpinnerViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}
