// Stand-in for the obfuscated pull-to-refresh interface
// uk.co.senab.actionbarpulltorefresh.library.a.b_2, told when the user pulls to refresh
// (ActionBar-PullToRefresh's OnRefreshListener; not served by any registry).
package uk.co.senab.actionbarpulltorefresh.library.a;

import android.view.View;

public interface b_2 {

	/** The user pulled far enough; view is the pulled child. */
	void onRefreshStarted(View view);
}
