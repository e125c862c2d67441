/*
 * Binds the five views of one collection thumbnail row to a ViewHolder. Each id is looked up with
 * findRequiredView and cast to the field's widget type, so a missing id or a view of another class
 * fails during injection rather than at first use. reset sets all five fields to null so the
 * holder keeps no reference to the row's views.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

public class AbsPhotoCollectionsFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, AbsPhotoCollectionsFrag$ViewHolder target, Object source) {
    View view;
    // Each quoted string names the target field and appears in the error when that view is
    // missing.
    view = finder.findRequiredView(source, R.id.thumb_view_row_thumb, "field 'thumb'");
    target.thumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.thumb_view_row_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.thumb_view_row_photo_cnt, "field 'photoCnt'");
    target.photoCnt = (TextView) view;
    view = finder.findRequiredView(source, R.id.thumb_view_row_video_cnt, "field 'videoCnt'");
    target.videoCnt = (TextView) view;
    view = finder.findRequiredView(source, R.id.thumb_view_row_select, "field 'select'");
    target.select = (ImageView) view;
  }

  public static void reset(AbsPhotoCollectionsFrag$ViewHolder target) {
    target.thumb = null;
    target.title = null;
    target.photoCnt = null;
    target.videoCnt = null;
    target.select = null;
  }
}
