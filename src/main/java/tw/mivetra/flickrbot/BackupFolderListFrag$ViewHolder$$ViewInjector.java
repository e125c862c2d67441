/*
 * inject binds the holder's name field to the title text view found in source, and reset sets it
 * back to null so the holder drops the view.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class BackupFolderListFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final tw.mivetra.flickrbot.BackupFolderListFrag$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'name'");
    target.name = (TextView) view;
  }

  public static void reset(tw.mivetra.flickrbot.BackupFolderListFrag$ViewHolder target) {
    target.name = null;
  }
}
