/*
 * Binds AccessTokenAuthActivity's progress view: inject looks up the required progress_indetermine
 * view in the source and stores it in mProgressIndetermine, and reset sets that field back to
 * null.
 */
package tw.mivetra.flickrbot;

import butterknife.ButterKnife;

public class AccessTokenAuthActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tw.mivetra.flickrbot.AccessTokenAuthActivity target, Object source) {
    target.mProgressIndetermine = finder.findRequiredView(source, R.id.progress_indetermine, "field 'mProgressIndetermine'");
  }

  public static void reset(tw.mivetra.flickrbot.AccessTokenAuthActivity target) {
    target.mProgressIndetermine = null;
  }
}
