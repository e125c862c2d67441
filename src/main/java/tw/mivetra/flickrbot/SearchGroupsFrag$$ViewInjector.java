/*
 * Binds the search field of a SearchGroupsFrag after running the AbsGroupsFrag bindings; reset
 * clears the base bindings and then the field.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.SearchView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.abs.AbsGroupsFrag$$ViewInjector;

// Injector for SearchGroupsFrag
public class SearchGroupsFrag$$ViewInjector {
  public static void inject(Finder finder, final SearchGroupsFrag target, Object source) {
    AbsGroupsFrag$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.search_field, "field 'mSearchField'");
    // The view is required and cast to SearchView, so the layout must hold a SearchView under this
    // id.
    target.mSearchField = (SearchView) view;
  }

  public static void reset(SearchGroupsFrag target) {
    AbsGroupsFrag$$ViewInjector.reset(target);
    target.mSearchField = null;
  }
}
