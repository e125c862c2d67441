/*
 * Fills a PhotoFavoritesFrag$ViewHolder with one row's icon, username, real name and row_menu_more
 * views. Each of them must exist in source, and reset nulls the same four fields.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class PhotoFavoritesFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, PhotoFavoritesFrag$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buddyicon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.realname, "field 'realname'");
    target.realname = (TextView) view;
    view = finder.findRequiredView(source, R.id.row_menu_more, "field 'more'");
    target.more = (View) view;
  }

  public static void reset(PhotoFavoritesFrag$ViewHolder target) {
    target.icon = null;
    target.name = null;
    target.realname = null;
    target.more = null;
  }
}
