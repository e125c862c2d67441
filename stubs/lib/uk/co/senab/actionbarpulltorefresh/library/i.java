// Stand-in for the obfuscated pull-to-refresh class uk.co.senab.actionbarpulltorefresh.library.i,
// the options of a pull-to-refresh layout (ActionBar-PullToRefresh's Options; not served by any
// registry). Only the pull distance is kept.
package uk.co.senab.actionbarpulltorefresh.library;

public class i {

	/** Part of the layout's height the user must pull to start a refresh. */
	final float scrollDistance;

	i(float scrollDistance) {
		this.scrollDistance = scrollDistance;
	}

	/** A builder for the options (Options.create). */
	public static Builder a() {
		return new Builder();
	}

	public static class Builder {
		private float scrollDistance = 0.5f;

		/** Sets the part of the height to pull (scrollDistance). */
		public Builder a(float distance) {
			scrollDistance = distance;
			return this;
		}

		/** The options (build). */
		public i a() {
			return new i(scrollDistance);
		}
	}
}
