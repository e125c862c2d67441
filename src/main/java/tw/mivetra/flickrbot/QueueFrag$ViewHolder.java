/*
 * Holds the views of one queue row, filled when the constructor passes itself and the row view to
 * ButterKnife.inject.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class QueueFrag$ViewHolder {

		@InjectView(R.id.thumb) ImageView thumb;
		@InjectView(R.id.title) TextView title;
		@InjectView(R.id.progress) ProgressBar progress;
		@InjectView(R.id.content) TextView content;

		@InjectView(R.id.video) View video;
		@InjectView(R.id.row_menu_more) View more;

		/**
		 * The view must contain every id annotated above, because each binding is required.
		 */
		public QueueFrag$ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
