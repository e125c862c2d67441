/*
 * Drives one AbsPhotoFrag photo grid the way a user would. host and start build an activity with
 * the fragment in it, and loaded waits until no load indicator remains. ids and position map photo
 * ids to adapter positions, and cell lays the grid out tall so the view at a position exists. tap,
 * context, select and action act on the grid, and each one idles the main looper so posted work
 * finishes before the caller asserts. mode finds the current action mode, through Host's callbacks
 * or through the fragment's own field.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.ScreenTest.dialog;
import static tw.mivetra.flickrbot.ScreenTest.idle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.dao.Photo;

/** One photo grid opened through the app's classes, acted on as a user does. */
final class GridScreen {
	final Activity activity;
	final AbsPhotoFrag<?> frag;

	private GridScreen(Activity activity, AbsPhotoFrag<?> frag) {
		this.activity = activity;
		this.frag = frag;
	}

	/** A plain activity that keeps the action mode it shows. */
	public static class Host extends Activity {
		/**
		 * Set when an action mode starts and cleared when it finishes, so null means none is
		 * showing.
		 */
		ActionMode mode;

		@Override public void onActionModeStarted(ActionMode m) {
			mode = m;
		}

		@Override public void onActionModeFinished(ActionMode m) {
			mode = null;
		}
	}

	/** The fragment in an activity's content, as the drawer puts it in MainActivity. */
	static GridScreen host(AbsPhotoFrag<?> frag) throws Exception {
		// setup takes the activity to resumed before the fragment is added.
		Activity act = Robolectric.buildActivity(Host.class).setup().get();
		// commitNow attaches the fragment synchronously, so getView() is not null by the time
		// loaded() runs.
		act.getFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
		return new GridScreen(act, frag).loaded();
	}

	/** An activity of the app that puts its grid in R.id.content_frame. */
	static GridScreen start(Class<? extends Activity> type, Intent it) throws Exception {
		// Sets the target class here, so the caller's intent only needs to carry its extras.
		it.setClass(RuntimeEnvironment.getApplication(), type);
		Activity act = Robolectric.buildActivity(type, it).setup().get();
		// Idles so the activity's own fragment transaction commits before content_frame is looked
		// up.
		idle();
		Fragment f = act.getFragmentManager().findFragmentById(R.id.content_frame);
		// The cast fails if the content fragment is not an AbsPhotoFrag.
		return new GridScreen(act, (AbsPhotoFrag<?>) f).loaded();
	}

	/** Waits until no load runs: no big progress, no refresh bar, the grid shown. */
	GridScreen loaded() throws Exception {
		View root = frag.getView();
		PullToRefreshLayout ptr = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
		View big = root.findViewById(R.id.progress_indetermine);
		// All three must hold at once: the big progress view is hidden, the pull bar is not
		// refreshing, and the grid is visible.
		TestSupport.waitUntil(() -> big.getVisibility() != View.VISIBLE && !ptr.isRefreshing()
				&& frag.mGridView.getVisibility() == View.VISIBLE);
		return this;
	}

	List<String> ids() {
		List<String> ids = new ArrayList<>();
		// Adapter order is grid order, so an index in this list is a grid position.
		for (Photo p : frag.getAdapter().getItems()) ids.add(p.id);
		return ids;
	}

	int position(String photoId) {
		// Returns -1 when the photo is not in the adapter, which the tests use to wait for a photo
		// to leave.
		return ids().indexOf(photoId);
	}

	/** The cell at a position, drawn as if the grid were scrolled to it. */
	View cell(int position) {
		View g = frag.mGridView;
		// Saves the current bounds so they can be restored after the temporary layout.
		int l = g.getLeft(), t = g.getTop(), r = g.getRight(), b = g.getBottom();
		// A 480 by 4000 layout is tall enough for many rows to have child views; a position
		// outside the laid-out rows gives a null child.
		layout(g, 0, 0, 480, 4000);
		// Child indexes count from the first visible position, so that position is subtracted.
		View v = frag.mGridView.getChildAt(position - frag.mGridView.getFirstVisiblePosition());
		// Restores the original bounds so later layouts are unaffected.
		layout(g, l, t, r, b);
		return v;
	}

	private static void layout(View g, int l, int t, int r, int b) {
		// EXACTLY specs force the measured size to the given width and height.
		g.measure(View.MeasureSpec.makeMeasureSpec(r - l, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(b - t, View.MeasureSpec.EXACTLY));
		g.layout(l, t, r, b);
	}

	void tap(int position) {
		// The position is passed as both the position and the item id.
		frag.mGridView.performItemClick(cell(position), position, position);
		idle();
	}

	/** A pull far enough: the layout shows its bar and tells the fragment. */
	void pull() throws Exception {
		((PullToRefreshLayout) frag.getView().findViewById(R.id.ptr_layout)).setRefreshing(true);
		// Showing the bar does not tell the fragment, so its listener is called by hand as a real
		// pull would do; loaded then waits for the reload.
		frag.onRefreshStarted(frag.mGridView);
		loaded();
	}

	void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** The context menu of a cell, as a long press builds it. */
	ContextMenu contextMenu(int position) {
		// The platform's internal menu class gives the fragment a real menu to fill, as a long
		// press would.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		frag.onCreateContextMenu(menu, frag.mGridView,
				new AdapterView.AdapterContextMenuInfo(cell(position), position, position));
		return menu;
	}

	/** Picks a shown item of a cell's context menu. */
	void context(int position, int id) {
		// Fails the test when the item is not in the menu a long press would build, rather than
		// handing the fragment an id it never offered.
		assertNotNull(contextMenu(position).findItem(id));
		// A new menu info is built because cell() lays the grid out again.
		final AdapterView.AdapterContextMenuInfo info =
				new AdapterView.AdapterContextMenuInfo(cell(position), position, position);
		// The overridden getMenuInfo gives the fragment the cell's position, as a real context
		// menu item would carry it.
		frag.onContextItemSelected(new RoboMenuItem(id) {
			@Override public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	/** Starts selection from the options menu and taps the cells. */
	ActionMode select(int... positions) {
		// menu_select enters selection first; the taps that follow then toggle those cells.
		menu(R.id.menu_select);
		for (int p : positions) tap(p);
		return mode();
	}

	/** The action mode on screen. */
	ActionMode mode() {
		// Host records modes through its callbacks; any other activity falls back to the
		// fragment's private actionMode field, read by reflection.
		if (activity instanceof Host) return ((Host) activity).mode;
		try {
			java.lang.reflect.Field f = AbsPhotoFrag.class.getDeclaredField("actionMode");
			f.setAccessible(true);
			return (ActionMode) f.get(frag);
		} catch (ReflectiveOperationException e) {
			// A missing field becomes a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	/** Taps an item of the action mode's menu. */
	void action(int id) {
		// Checks the item exists first, since performIdentifierAction on an unknown id just
		// returns false.
		assertNotNull(mode().getMenu().findItem(id));
		mode().getMenu().performIdentifierAction(id, 0);
		idle();
	}

	/** Picks a row of the latest list dialog. */
	static void choose(int row) {
		// dialog() is ScreenTest's latest shown dialog.
		ListView list = dialog().getListView();
		// The row's view is built by the dialog's adapter, so the click looks like a tap on a real
		// row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	String text(int id) {
		return ((android.widget.TextView) frag.getView().findViewById(id)).getText().toString();
	}
}
