/*
 * Fills the spinner row holder's title and subtitle from the row view by id; reset sets both to
 * null so the holder drops its view references.
 */
package tw.mivetra.flickrbot;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class FollowingFrag$SpinnerViewHolder$$ViewInjector {
  public static void inject(Finder finder, FollowingFrag$SpinnerViewHolder target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.spin_title, "field 'title'");
    target.subtitle = (TextView) finder.findRequiredView(source, R.id.spin_subtitle, "field 'subtitle'");
  }

  public static void reset(FollowingFrag$SpinnerViewHolder target) {
    target.title = null;
    target.subtitle = null;
  }
}
