/*
 * Binds one row holder's icon and name to the buddyicon and username views inside the given
 * source, failing if either view is absent; reset sets both fields back to null.
 */
package tw.mivetra.flickrbot;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AccountListFrag$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tw.mivetra.flickrbot.AccountListFrag$ViewHolder target, Object source) {
    target.icon = (ImageView) finder.findRequiredView(source, R.id.buddyicon, "field 'icon'");
    target.name = (TextView) finder.findRequiredView(source, R.id.username, "field 'name'");
  }

  public static void reset(tw.mivetra.flickrbot.AccountListFrag$ViewHolder target) {
    target.icon = null;
    target.name = null;
  }
}
