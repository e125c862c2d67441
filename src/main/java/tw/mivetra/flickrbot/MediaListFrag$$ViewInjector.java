/*
 * Wires MediaListFrag's views. inject first runs the base AbsMyGridViewFrag binding, then attaches
 * a MediaItemClickListener for the fragment to the required gridview. reset only undoes the base
 * bindings.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.abs.AbsMyGridViewFrag$$ViewInjector;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MediaListFrag$$ViewInjector {
  public static void inject(Finder finder, final MediaListFrag target, Object source) {
    AbsMyGridViewFrag$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView throws if the layout has no gridview, and the description names the binding
    // in that error.
    view = finder.findRequiredView(source, R.id.gridview, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new MediaItemClickListener(target)
    );
  }

  public static void reset(MediaListFrag target) {
    AbsMyGridViewFrag$$ViewInjector.reset(target);

  }
}
