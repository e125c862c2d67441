/*
 * Wires the grid of a photo-collections fragment. It first runs the parent grid fragment's
 * injection, then looks up the required gridview and attaches an item-click listener that passes
 * only the tapped position to the fragment's onItemClick. reset just calls the parent's reset,
 * because this level stores no view fields of its own.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

public class AbsPhotoCollectionsFrag$$ViewInjector {
  public static void inject(Finder finder, final tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag target, Object source) {
    AbsMyGridViewFrag$$ViewInjector.inject(finder, target, source);
    View view;
    // The quoted text describes the binding that needs this view, and findRequiredView puts it in
    // its error when the layout has no gridview.
    view = finder.findRequiredView(source, R.id.gridview, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the position reaches the fragment; the parent, the row view and the id are
          // dropped.
          target.onItemClick(position);
        }
      });
  }

  public static void reset(tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag target) {
    AbsMyGridViewFrag$$ViewInjector.reset(target);
  }
}
