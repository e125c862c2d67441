/*
 * Wires a collections chooser after inflation. The base list fields are bound first. A tap on the
 * list view then goes through ChooseItemClickListener to the fragment's onItemClick. reset clears
 * only the base fields.
 */
package tw.mivetra.flickrbot.abs;

import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

/**
 * Binds the list views, then routes row taps to onItemClick.
 */
public class AbsCollectionsChooseFrag$$ViewInjector {
  public static void inject(Finder finder, final AbsCollectionsChooseFrag target, Object source) {
    AbsMyListViewFrag$$ViewInjector.inject(finder, target, source);
    ((AdapterView<?>) finder.findRequiredView(source, R.id.listview, "method 'onItemClick'"))
      .setOnItemClickListener(new ChooseItemClickListener(target));
  }

  public static void reset(AbsCollectionsChooseFrag target) {
    AbsMyListViewFrag$$ViewInjector.reset(target);
  }
}
