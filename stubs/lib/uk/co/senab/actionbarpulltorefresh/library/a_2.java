// Stand-in for the obfuscated pull-to-refresh class uk.co.senab.actionbarpulltorefresh.library.a_2,
// which sets a PullToRefreshLayout up (ActionBar-PullToRefresh's ActionBarPullToRefresh with its
// setup builder; not served by any registry). The builder is this class itself.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

	private i options;
	private final Map<Class<?>, uk.co.senab.actionbarpulltorefresh.library.c.e> delegates =
			new LinkedHashMap<Class<?>, uk.co.senab.actionbarpulltorefresh.library.c.e>();
	private uk.co.senab.actionbarpulltorefresh.library.a.b_2 listener;

	/** Starts a setup for a layout in this activity (from). */
	public static a_2 a(Activity activity) {
		// This stub ignores the activity, while the library keeps it so it can place the header in
		// that activity's action bar.
		return new a_2();
	}

	/** Every child of the layout may be pulled (allChildrenArePullable); the default here. */
	public a_2 a() {
		return this;
	}

	/** Sets the options (options). */
	public a_2 a(i options) {
		this.options = options;
		return this;
	}

	/** Children of this type ask this delegate whether they are at their top (useViewDelegate). */
	public a_2 a(Class<? extends View> type, uk.co.senab.actionbarpulltorefresh.library.c.e delegate) {
		delegates.put(type, delegate);
		return this;
	}

	/** Sets who is told of a pull (listener). */
	public a_2 a(uk.co.senab.actionbarpulltorefresh.library.a.b_2 listener) {
		this.listener = listener;
		return this;
	}

	/** Applies the setup to the layout (setup). */
	public void a(PullToRefreshLayout layout) {
		layout.setup(options, delegates, listener);
	}
}
