// Stand-in for DynamicGrid's grid view, org.askerov.dynamicgrid.DynamicGridView, the grid that
// adapter b_2 serves (not served by any registry; the app's code never names this class, its
// layouts and AbsMyGridViewFrag do). A GridView: in edit mode a long press picks an item up and
// dragging it over other items moves it there through the adapter's reorderItems.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

	private boolean editMode;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private boolean gridCancelled;
	private final GestureDetector longPress;

	public DynamicGridView(Context context) {
		this(context, null);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		longPress = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag(pointToPosition((int) e.getX(), (int) e.getY()));
			}
		});
	}

	public void startEditMode() {
		// Items do not wobble here, while DynamicGrid's grid shakes them in edit mode by default.
		editMode = true;
	}

	public void stopEditMode() {
		// This stub tells no edit-mode listener, while DynamicGrid's grid reports the change to
		// its OnEditModeChangeListener.
		editMode = false;
		endDrag();
	}

	public boolean isEditMode() {
		return editMode;
	}

	private b_2<?> dynamicAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof b_2 ? (b_2<?>) adapter : null;
	}

	private void startDrag(int position) {
		b_2<?> adapter = dynamicAdapter();
		if (!editMode || adapter == null || position == AdapterView.INVALID_POSITION) {
			return;
		}
		dragPosition = position;
		gridCancelled = false;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// No floating copy follows the finger here; DynamicGrid's grid lifts the item as a hover
		// image that follows the finger and animates the other items aside.
		markDragged();
	}

	private void endDrag() {
		if (dragPosition != AdapterView.INVALID_POSITION) {
			dragPosition = AdapterView.INVALID_POSITION;
			markDragged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!editMode) {
			return super.dispatchTouchEvent(ev);
		}
		longPress.onTouchEvent(ev);
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.dispatchTouchEvent(ev);
		}
		if (!gridCancelled) {
			// the grid itself neither scrolls nor clicks while an item is dragged
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			gridCancelled = true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int over = pointToPosition(x, y);
				b_2<?> adapter = dynamicAdapter();
				if (adapter != null && over != AdapterView.INVALID_POSITION && over != dragPosition) {
					adapter.reorderItems(dragPosition, over);
					dragPosition = over;
				}
				// near the top or bottom edge the grid scrolls along
				int edge = getHeight() / 8;
				if (y < edge) {
					smoothScrollBy(-edge / 2, 50);
				} else if (y > getHeight() - edge) {
					smoothScrollBy(edge / 2, 50);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
		}
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		markDragged();
	}

	// The dragged item is drawn faded; all others plainly.
	private void markDragged() {
		int first = getFirstVisiblePosition();
		for (int n = 0; n < getChildCount(); n++) {
			View child = getChildAt(n);
			child.setAlpha(first + n == dragPosition ? 0.4f : 1f);
		}
	}
}
