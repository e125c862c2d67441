/*
 * Keeps one thumbnail row's views so the row can be rebound without searching its layout again.
 * The constructor fills every annotated field at once through ButterKnife.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.R;

public class AbsPhotoFrag$ViewHolder {
	@InjectView(R.id.thumb_view_row_thumb)
	public ImageView thumb; // photo thumb
	@InjectView(R.id.thumb_view_row_video)
	public ImageView video; // video icon
	@InjectView(R.id.thumb_info_panel)
	public View infoPanel;
	@InjectView(R.id.thumb_view_row_title)
	public TextView title; // title
	@InjectView(R.id.thumb_owner)
	public TextView owner; // owner
	@InjectView(R.id.thumb_view_row_select)
	public ImageView select;
	@InjectView(R.id.thumb_fav)
	public ImageView fav; // favorite mark
	@InjectView(R.id.thumb_private)
	public ImageView tprivate; // private mark
	@InjectView(R.id.statistics_panel)
	public View statisticsPanel;
	@InjectView(R.id.fav_cnt)
	public TextView favCnt;
	@InjectView(R.id.comment_cnt)
	public TextView commentCnt;
	@InjectView(R.id.view_cnt)
	public TextView viewCnt;

	/**
	 * The view passed in must be the inflated row, because each annotated id is looked up under
	 * it.
	 */
	public AbsPhotoFrag$ViewHolder(View view) {
		ButterKnife.inject(this, view);
	}

}
