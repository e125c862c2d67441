/*
 * Binds the six views of a queue row to a QueueFrag$ViewHolder. inject looks each view up by
 * resource id through the Finder and casts it to the field's type, and reset nulls the same
 * fields.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

// Injector for QueueFrag$ViewHolder
public class QueueFrag$ViewHolder$$ViewInjector {
  /**
   * Each lookup is required and carries a field label, so a row layout lacking any of these ids
   * makes inject fail instead of leaving a field null.
   */
  public static void inject(Finder finder, final QueueFrag$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.video, "field 'video'");
    target.video = view;
    view = finder.findRequiredView(source, R.id.row_menu_more, "field 'more'");
    target.more = view;
  }

  /**
   * Drops every view reference that inject set, so the holder no longer holds the row's views.
   */
  public static void reset(QueueFrag$ViewHolder target) {
    target.thumb = null;
    target.title = null;
    target.progress = null;
    target.content = null;
    target.video = null;
    target.more = null;
  }
}
