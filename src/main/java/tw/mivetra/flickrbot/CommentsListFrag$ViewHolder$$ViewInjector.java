/*
 * Fills the five view fields of a comment row holder from the row view by id, failing if any id is
 * missing because every lookup is required. reset sets the same five fields back to null, so the
 * holder drops its references to the row's views.
 */
package tw.mivetra.flickrbot;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class CommentsListFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final tw.mivetra.flickrbot.CommentsListFrag$ViewHolder target, Object source) {
    target.buddyicon = (ImageView) finder.findRequiredView(source, R.id.buddyicon, "field 'buddyicon'");
    target.owner = (TextView) finder.findRequiredView(source, R.id.owner, "field 'owner'");
    target.timestamp = (TextView) finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.content = (TextView) finder.findRequiredView(source, R.id.content, "field 'content'");
    // The more field is a plain View, so this lookup needs no cast.
    target.more = finder.findRequiredView(source, R.id.row_menu_more, "field 'more'");
  }

  public static void reset(tw.mivetra.flickrbot.CommentsListFrag$ViewHolder target) {
    target.buddyicon = null;
    target.owner = null;
    target.timestamp = null;
    target.content = null;
    target.more = null;
  }
}
