/*
 * Binds and unbinds the four row views of a MediaListFrag$ViewHolder. inject looks each one up by
 * id in source and casts it to its field's type, and reset sets all four fields back to null.
 */
package tw.mivetra.flickrbot;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MediaListFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final MediaListFrag$ViewHolder target, Object source) {
    target.thumb = (ImageView) finder.findRequiredView(source, R.id.thumb_view_row_thumb, "field 'thumb'");
    target.video = (ImageView) finder.findRequiredView(source, R.id.thumb_view_row_video, "field 'video'");
    target.title = (TextView) finder.findRequiredView(source, R.id.thumb_view_row_title, "field 'title'");
    target.select = (ImageView) finder.findRequiredView(source, R.id.thumb_view_row_select, "field 'select'");
  }

  public static void reset(MediaListFrag$ViewHolder target) {
    target.thumb = null;
    target.video = null;
    target.title = null;
    target.select = null;
  }
}
