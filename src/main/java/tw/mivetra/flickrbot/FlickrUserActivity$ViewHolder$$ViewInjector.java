/*
 * Binds a navigation row holder's title and subtitle from the row view by id, failing if either is
 * missing; reset clears both fields.
 */
package tw.mivetra.flickrbot;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class FlickrUserActivity$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final tw.mivetra.flickrbot.FlickrUserActivity$ViewHolder target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.spin_title, "field 'title'");
    target.subtitle = (TextView) finder.findRequiredView(source, R.id.spin_subtitle, "field 'subtitle'");
  }

  public static void reset(tw.mivetra.flickrbot.FlickrUserActivity$ViewHolder target) {
    target.title = null;
    target.subtitle = null;
  }
}
