/*
 * Fills and clears a row holder's title from the row's text1 view. findRequiredView demands that
 * view, so a row without text1 fails at bind time.
 */
package tw.mivetra.flickrbot.abs;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

/**
 * The row is android.R.layout.simple_list_item_1; its text1 is the title.
 */
public class AbsCollectionsChooseFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, AbsCollectionsChooseFrag.ViewHolder target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, android.R.id.text1, "field 'title'");
  }

  public static void reset(AbsCollectionsChooseFrag.ViewHolder target) {
    target.title = null;
  }
}
