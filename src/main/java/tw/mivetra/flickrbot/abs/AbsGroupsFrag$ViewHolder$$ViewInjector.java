/*
 * Fills and clears a group row holder from R.layout.groups_row. Each view is required, so a row
 * missing one fails at bind time. reset nulls all four fields so the holder keeps no views.
 */
package tw.mivetra.flickrbot.abs;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

/**
 * The row is R.layout.groups_row.
 */
public class AbsGroupsFrag$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, AbsGroupsFrag.ViewHolder target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.subtitle = (TextView) finder.findRequiredView(source, R.id.subtitle, "field 'subtitle'");
    // The icon field is bound to the view whose id is thumb.
    target.icon = (ImageView) finder.findRequiredView(source, R.id.thumb, "field 'icon'");
    target.more = finder.findRequiredView(source, R.id.more, "field 'more'");
  }

  public static void reset(AbsGroupsFrag.ViewHolder target) {
    target.title = null;
    target.subtitle = null;
    target.icon = null;
    target.more = null;
  }
}
