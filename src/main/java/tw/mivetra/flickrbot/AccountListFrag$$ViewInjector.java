/*
 * Wires AccountListFrag to its list. The base-class injector runs first to bind the shared fields.
 * Then the required listview is found, and its item clicks and long clicks are forwarded to the
 * fragment's onItemClick and onItemLongClick, passing only the position. reset just delegates to
 * the base injector, since this class binds no fields of its own.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class AccountListFrag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tw.mivetra.flickrbot.AccountListFrag target, Object source) {
    tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.listview, "method 'onItemClick' and method 'onItemLongClick'");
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
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          return target.onItemLongClick(p2);
        }
      });
  }

  public static void reset(tw.mivetra.flickrbot.AccountListFrag target) {
    tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector.reset(target);
  }
}
