// Stand-in for butterknife.internal.DebouncingOnClickListener, which the app's hand-written view
// injectors use but ButterKnife 5.1.2 (the served version whose static injector lookup and
// Finder those injectors are written for) does not have. A click listener that passes on one
// click and ignores further clicks until the main thread has run the posted re-enable.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {

	private static boolean enabled = true;

	private static final Runnable ENABLE_AGAIN = new Runnable() {
		@Override
		public void run() {
			enabled = true;
		}
	};

	@Override
	public final void onClick(View v) {
		if (enabled) {
			enabled = false;
			v.post(ENABLE_AGAIN);
			doClick(v);
		}
	}

	public abstract void doClick(View v);
}
