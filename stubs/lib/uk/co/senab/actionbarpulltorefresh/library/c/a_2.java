// Stand-in for the obfuscated pull-to-refresh class
// uk.co.senab.actionbarpulltorefresh.library.c.a_2, the view delegate for lists and grids
// (ActionBar-PullToRefresh's AbsListViewDelegate; not served by any registry).
package uk.co.senab.actionbarpulltorefresh.library.c;

import android.view.View;

public class a_2 implements e {

	/** True when the list is empty, missing or scrolled to its top. */
	@Override
	public boolean a(View view, float x, float y) {
		if (view == null) {
			return true;
		}
		// This stub accepts any view and returns true for null; the library's delegate casts the
		// view to AbsListView.
		return !view.canScrollVertically(-1);
	}
}
