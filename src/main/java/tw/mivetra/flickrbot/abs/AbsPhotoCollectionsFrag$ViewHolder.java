/*
 * Holds the thumbnail, title, photo and video counts and selection icon of one collection row. The
 * constructor fills every annotated field from the given row view through Butter Knife.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.R;

public class AbsPhotoCollectionsFrag$ViewHolder {
    @InjectView(R.id.thumb_view_row_thumb)
    public ImageView thumb;

    @InjectView(R.id.thumb_view_row_title)
    public TextView title;

    @InjectView(R.id.thumb_view_row_photo_cnt)
    public TextView photoCnt;

    @InjectView(R.id.thumb_view_row_video_cnt)
    public TextView videoCnt;

    @InjectView(R.id.thumb_view_row_select)
    public ImageView select;

    /**
     * Package-private, so only code in this package can create holders.
     */
    AbsPhotoCollectionsFrag$ViewHolder(View v) {
        ButterKnife.inject(this, v);
    }
}
