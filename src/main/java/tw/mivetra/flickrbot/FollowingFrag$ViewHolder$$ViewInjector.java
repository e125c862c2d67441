/*
 * Binds the four views of a contact row (icon, user name, real name and the more-menu view) into
 * the row holder by id, and reset nulls all four.
 */
package tw.mivetra.flickrbot;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class FollowingFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, FollowingFrag$ViewHolder target, Object source) {
    target.icon = (ImageView) finder.findRequiredView(source, R.id.buddyicon, "field 'icon'");
    target.name = (TextView) finder.findRequiredView(source, R.id.username, "field 'name'");
    target.realname = (TextView) finder.findRequiredView(source, R.id.realname, "field 'realname'");
    // more is kept as a plain View, so unlike the other three it needs no cast.
    target.more = finder.findRequiredView(source, R.id.row_menu_more, "field 'more'");
  }

  public static void reset(FollowingFrag$ViewHolder target) {
    target.icon = null;
    target.name = null;
    target.realname = null;
    target.more = null;
  }
}
