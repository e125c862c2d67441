package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class PhotoFavoritesFrag$ViewHolder {
    @InjectView(R.id.buddyicon)
    ImageView icon;
    @InjectView(R.id.username)
    TextView name;
    @InjectView(R.id.realname)
    TextView realname;
    @InjectView(R.id.row_menu_more)
    View more;

    /**
     * Looks up the four child views once from the row view, so later updates of that row can reuse
     * them without searching again.
     */
    PhotoFavoritesFrag$ViewHolder(View v) {
        ButterKnife.inject(this, v);
    }
}
