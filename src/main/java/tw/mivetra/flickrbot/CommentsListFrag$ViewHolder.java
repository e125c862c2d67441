/*
 * Holds the views of one comment row. The constructor binds the five annotated fields from the row
 * view, then makes links in the content text clickable.
 */
package tw.mivetra.flickrbot;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class CommentsListFrag$ViewHolder {

	@InjectView(R.id.buddyicon)
	ImageView buddyicon;

	@InjectView(R.id.owner)
	TextView owner;

	@InjectView(R.id.timestamp)
	TextView timestamp;

	@InjectView(R.id.content)
	TextView content;

	@InjectView(R.id.row_menu_more)
	View more;

	public CommentsListFrag$ViewHolder(View view) {
		ButterKnife.inject(this, view);
		// This must come after inject, because inject is what sets content; before it the field is
		// null.
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
