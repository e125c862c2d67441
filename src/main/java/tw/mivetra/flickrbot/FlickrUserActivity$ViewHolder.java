/*
 * Holds the title and subtitle views of one navigation row, bound from the given view in the
 * constructor.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class FlickrUserActivity$ViewHolder {

	@InjectView(R.id.spin_title)
	TextView title;

	@InjectView(R.id.spin_subtitle)
	TextView subtitle;

	FlickrUserActivity$ViewHolder(View v) {
		ButterKnife.inject(this, v);
	}

}
