/*
 * Connects the fragment's list view to its tap and long-press handlers. inject first runs the
 * parent class's injector, then looks up the required list view in source and routes each item
 * event to itemClick or itemLongClick by position. reset only calls the parent reset, and the
 * listeners set here stay attached.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class BackupFolderListFrag$$ViewInjector {
  public static void inject(Finder finder, final tw.mivetra.flickrbot.BackupFolderListFrag target, Object source) {
    tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector.inject(finder, target, source);
    View view;
    // The description string is what Butter Knife puts in its error when the listview id is
    // missing from source.
    view = finder.findRequiredView(source, R.id.listview, "method 'itemClick' and method 'itemLongClick'");
    ((AdapterView) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.itemClick(position);
        }
      });
    ((AdapterView) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // The handler's result tells the list whether the long press was consumed.
          return target.itemLongClick(position);
        }
      });
  }

  public static void reset(tw.mivetra.flickrbot.BackupFolderListFrag target) {
    tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector.reset(target);
  }
}
