/*
 * Binds PhotoFavoritesFrag by first running the base list fragment's binding, then sending list
 * item clicks to onItemClick with only the position. reset has nothing of its own to clear and
 * hands off to the base.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector;

public class PhotoFavoritesFrag$$ViewInjector {
  public static void inject(Finder finder, final PhotoFavoritesFrag target, Object source) {
    AbsMyListViewFrag$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.listview, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
  }

  public static void reset(PhotoFavoritesFrag target) {
    AbsMyListViewFrag$$ViewInjector.reset(target);

  }
}
