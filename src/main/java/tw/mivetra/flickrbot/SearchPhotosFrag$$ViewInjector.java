/*
 * Binds the search panel, category spinner, search field and only-me checkbox of a
 * SearchPhotosFrag after running the AbsPhotoFrag bindings; reset nulls the base views first, then
 * these four.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag$$ViewInjector;

// Injector for SearchPhotosFrag
public class SearchPhotosFrag$$ViewInjector {
  /**
   * Each lookup is required, so the layout must contain all four ids as well as the views the base
   * class binds.
   */
  public static void inject(Finder finder, final SearchPhotosFrag target, Object source) {
    AbsPhotoFrag$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.search_panel, "field 'mSearchPanel'");
    target.mSearchPanel = view;
    view = finder.findRequiredView(source, R.id.search_category, "field 'mSpinner'");
    target.mSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.search_field, "field 'mSearchField'");
    target.mSearchField = (SearchView) view;
    view = finder.findRequiredView(source, R.id.only_me, "field 'mOnlyMeCb'");
    target.mOnlyMeCb = (CheckBox) view;
  }

  public static void reset(SearchPhotosFrag target) {
    AbsPhotoFrag$$ViewInjector.reset(target);
    target.mSearchPanel = null;
    target.mSpinner = null;
    target.mSearchField = null;
    target.mOnlyMeCb = null;
  }
}
