/*
 * Holds the thumb, video, title and select views of one grid row. The constructor fills all four
 * fields from the given row view through Butter Knife.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class MediaListFrag$ViewHolder {

		public MediaListFrag$ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}

		@InjectView(R.id.thumb_view_row_thumb)
		ImageView thumb;

		@InjectView(R.id.thumb_view_row_video)
		ImageView video;
		
		@InjectView(R.id.thumb_view_row_title)
		TextView title;

		@InjectView(R.id.thumb_view_row_select)
		ImageView select;

	}
