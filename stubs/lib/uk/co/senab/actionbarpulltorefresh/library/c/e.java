// Stand-in for the obfuscated pull-to-refresh interface
// uk.co.senab.actionbarpulltorefresh.library.c.e, which says whether a child view is at its top
// (ActionBar-PullToRefresh's ViewDelegate; not served by any registry).
package uk.co.senab.actionbarpulltorefresh.library.c;

import android.view.View;

public interface e {

	/** True when view is scrolled to its top, so a downward drag at (x, y) may pull. */
	boolean a(View view, float x, float y);
}
