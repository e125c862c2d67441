// Stand-in for the pull-to-refresh layout uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout
// (ActionBar-PullToRefresh; not served by any registry). A FrameLayout: a downward drag on a child
// that is at its top, longer than a part of the height set by the options, starts a refresh and
// tells the listener. A thin bar along the top shows the pull and then the refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.Map;

public class PullToRefreshLayout extends FrameLayout {

	private float scrollDistance = 0.5f;
	private Map<Class<?>, uk.co.senab.actionbarpulltorefresh.library.c.e> delegates =
			Collections.emptyMap();
	private uk.co.senab.actionbarpulltorefresh.library.a.b_2 listener;

	private final int touchSlop;
	private ProgressBar bar;
	private boolean refreshing;

	// the drag under way: its start, the child it began on, and whether it is a pull
	private float downX;
	private float downY;
	private View downChild;
	private boolean pulling;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setup(i options, Map<Class<?>, uk.co.senab.actionbarpulltorefresh.library.c.e> delegates,
			uk.co.senab.actionbarpulltorefresh.library.a.b_2 listener) {
		if (options != null) {
			scrollDistance = options.scrollDistance;
		}
		this.delegates = delegates;
		this.listener = listener;
		addBar();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addBar();
	}

	// The bar goes last, so it is drawn over the children.
	private void addBar() {
		if (bar != null) {
			bar.bringToFront();
			return;
		}
		// This stub shows only this bar inside the layout; the library shows a header with text
		// and a progress bar over the action bar.
		bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		bar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		bar.setIndeterminate(refreshing);
		int height = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
	}

	/** Shows or hides the refresh bar; it tells no listener. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		pulling = false;
		if (bar != null) {
			bar.setIndeterminate(refreshing);
			bar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	/** The refresh has ended (setRefreshComplete). */
	public void a() {
		setRefreshing(false);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Asks to show only the refresh bar, with no other header. This layout never shows more than
	 * the bar, so there is nothing to change.
	 */
	public void setShowProgressBarOnly(boolean progressBarOnly) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return watch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			// Reached when no child took the touch: it is watched here for a pull.
			watch(ev);
			if (!pulling) {
				return canPull() || super.onTouchEvent(ev);
			}
		}
		float pulled = (ev.getY() - downY) / Math.max(1f, getHeight() * scrollDistance);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!isEnabled()) {
					endPull();
				} else if (pulled >= 1f) {
					startRefresh();
				} else {
					showPull(pulled);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endPull();
				break;
		}
		return true;
	}

	private boolean canPull() {
		return isEnabled() && !refreshing && listener != null;
	}

	// Follows a touch from its start; true once it has become a downward pull on a child at its top.
	private boolean watch(MotionEvent ev) {
		if (!canPull()) {
			pulling = false;
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downChild = childAt(downX, downY);
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (!pulling && downChild != null && dy > touchSlop
						&& dy > Math.abs(ev.getX() - downX) && readyForPull(downChild, downX, downY)) {
					pulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				break;
		}
		return pulling;
	}

	private void showPull(float pulled) {
		if (bar != null) {
			bar.setIndeterminate(false);
			bar.setProgress((int) (Math.max(0f, pulled) * 100));
			bar.setVisibility(View.VISIBLE);
		}
	}

	private void endPull() {
		pulling = false;
		if (!refreshing && bar != null) {
			bar.setVisibility(View.GONE);
		}
	}

	private void startRefresh() {
		View child = downChild;
		setRefreshing(true);
		if (listener != null) {
			listener.onRefreshStarted(child);
		}
	}

	// Asks the delegate for the child's type; a child with no delegate is at its top when it cannot
	// scroll up.
	private boolean readyForPull(View child, float x, float y) {
		for (Map.Entry<Class<?>, uk.co.senab.actionbarpulltorefresh.library.c.e> entry
				: delegates.entrySet()) {
			if (entry.getKey().isInstance(child)) {
				return entry.getValue().a(child, x - child.getLeft(), y - child.getTop());
			}
		}
		return !child.canScrollVertically(-1);
	}

	// The topmost shown child under the point, leaving out the bar.
	private View childAt(float x, float y) {
		for (int n = getChildCount() - 1; n >= 0; n--) {
			View child = getChildAt(n);
			if (child != bar && child.getVisibility() == View.VISIBLE
					&& x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}
}
