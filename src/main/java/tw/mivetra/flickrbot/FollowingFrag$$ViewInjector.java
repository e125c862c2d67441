/*
 * Wires the following fragment's views by first running the parent list fragment's injection, then
 * finding the required list view and sending its item clicks to the fragment's onItemClick. Only
 * the clicked position is passed on. reset defers to the parent's reset.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector;

public class FollowingFrag$$ViewInjector {
  public static void inject(Finder finder, final FollowingFrag target, Object source) {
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
          // Only the third listener argument, the clicked position, reaches the fragment; the
          // parent view, row view and row id are dropped.
          target.onItemClick(p2);
        }
      });
  }

  public static void reset(FollowingFrag target) {
    // The click listener is not stored in any field of target, so only the parent's bindings need
    // clearing.
    AbsMyListViewFrag$$ViewInjector.reset(target);
  }
}
