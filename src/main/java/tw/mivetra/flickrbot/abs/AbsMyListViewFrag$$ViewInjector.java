/*
 * Binds a list fragment's views after inflation and clears them on reset. The pull-to-refresh base
 * is always handled first, then the list, the info text and the count text. Every view is
 * required, so a layout missing one fails at bind time.
 */
package tw.mivetra.flickrbot.abs;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

/**
 * Binds the pull-to-refresh views first, then the list and its texts.
 */
public class AbsMyListViewFrag$$ViewInjector {
  public static void inject(Finder finder, final AbsMyListViewFrag target, Object source) {
    AbsPullRefreshFrag$$ViewInjector.inject(finder, target, source);
    target.mListView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mInfoMsg = (TextView) finder.findRequiredView(source, R.id.info_msg, "field 'mInfoMsg'");
    target.mCountMsg = (TextView) finder.findRequiredView(source, R.id.count_msg, "field 'mCountMsg'");
  }

  /**
   * Nulls the fields so the fragment holds no views once its view is gone.
   */
  public static void reset(AbsMyListViewFrag target) {
    AbsPullRefreshFrag$$ViewInjector.reset(target);
    target.mListView = null;
    target.mInfoMsg = null;
    target.mCountMsg = null;
  }
}
