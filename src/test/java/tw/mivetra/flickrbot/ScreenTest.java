/*
 * Abstract base for screen tests. Before each test it resets singletons and FlickrStandIn, keeps
 * the seeded store in `store`, and signs the seeded user in. Its static helpers either host a
 * fragment alone in the bare Host activity or open MainActivity and pick a drawer entry. They then
 * act as a user: tapping rows, building and picking context menu items, clicking menu items,
 * confirming dialogs and reading row texts. Every helper that acts idles the main looper
 * afterwards, so posted UI work has run before the caller asserts. Other test classes also call
 * idle, menu and confirm directly.
 */
package tw.mivetra.flickrbot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.FlickrStandIn;
import standin.Store;

/**
 * Base of the sets, groups, galleries and people screen tests: the stand-in in its seeded state,
 * the seeded user signed in, and the steps a user takes on these screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	Store store;

	@Before
	public void startStandIn() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		standIn.reset();
		store = standIn.store();
		TestSupport.signIn(RuntimeEnvironment.getApplication());
	}

	/** A plain activity with the app's content frame, where MainActivity puts its drawer pages. */
	public static class Host extends Activity {
		/**
		 * Set when an action mode starts and cleared when it ends, so a test can read the mode's
		 * title or see that the mode has closed.
		 */
		ActionMode mode;

		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			setContentView(R.layout.content_frame);
		}

		@Override
		public void onActionModeStarted(ActionMode m) {
			mode = m;
		}

		@Override
		public void onActionModeFinished(ActionMode m) {
			mode = null;
		}
	}

	/** The fragment as a drawer page: alone in the content frame of a plain activity. */
	static <F extends Fragment> F host(F frag) {
		Host a = Robolectric.buildActivity(Host.class).setup().get();
		// commitNow attaches the fragment at once, and idle then runs whatever its views posted.
		a.getFragmentManager().beginTransaction().replace(R.id.content_frame, frag).commitNow();
		idle();
		return frag;
	}

	/** Opens the main screen and picks the drawer entry of the level; returns the page it shows. */
	static <F extends Fragment> F drawer(int level) {
		MainActivity a = open(MainActivity.class, intent(MainActivity.class));
		// Finds the entry by its level value rather than its list position, and fails the test
		// when no entry has that level.
		for (int i = 0; i < a.menuAdapter.getCount(); i++) {
			if (a.menuAdapter.getItem(i).level == level) {
				tap(a.drawerList, i);
				return shown(a);
			}
		}
		throw new AssertionError("no drawer entry " + level);
	}

	/** The next service the activity started of the given class; others started before are passed over. */
	static Intent service(Activity a, Class<?> c) {
		// Takes started services one by one until the class matches. Non-matching intents are
		// consumed on the way, and the result is null once the list is empty.
		for (Intent i; (i = shadowOf(a).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	static Intent intent(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	static <A extends Activity> A open(Class<A> c, Intent i) {
		A a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** The fragment shown in the activity's content frame. */
	@SuppressWarnings("unchecked")
	static <F extends Fragment> F shown(Activity a) {
		// Runs the replace that a drawer tap queued before the lookup. The cast is unchecked, so a
		// wrong type fails only where the caller assigns the result.
		a.getFragmentManager().executePendingTransactions();
		return (F) a.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	static void idle() {
		// Runs only the tasks already queued on the main looper; work on other threads needs
		// waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(Callable<Boolean> c) throws Exception {
		TestSupport.waitUntil(c);
	}

	/** The rows' texts as a user reads them (TextViews in layout order, joined by " | "). */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Positions with a null item are left out, so indexes in the result can differ from
			// adapter positions.
			if (a.getItem(i) == null) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			texts(a.getView(i, null, list), sb);
			out.add(sb.toString());
		}
		return out;
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not visible is skipped together with all its children. A row with a
		// visible title "Home" and count "3" reads "Home | 3".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			sb.append(((TextView) v).getText());
		} else if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	/** Taps the row at position. */
	static void tap(AdapterView<?> list, int position) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Builds the row view and passes the adapter's item id, as a real click does.
		list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
		idle();
	}

	/** Lays the list out so its rows stand as a user sees them, and returns the row at position. */
	static View row(AdapterView<?> list, int position) {
		// Lays the list out 480 by 4000 px so many rows exist as children. The child index is the
		// position minus the first visible one, and a position past the laid-out rows gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** The context menu a long press on the row builds. */
	static ContextMenu contextMenu(Fragment f, AdapterView<?> list, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(f.getActivity());
		// The fragment fills the menu from this row's info; the menu is returned without being
		// shown.
		f.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(row(list, position), position, position));
		return menu;
	}

	/** Long-presses the row and picks an item of its context menu. */
	static void context(Fragment f, AdapterView<?> list, int position, int id) {
		// An item the row's menu does not contain fails the test instead of being dispatched
		// anyway.
		if (contextMenu(f, list, position).findItem(id) == null) {
			throw new AssertionError("no context item " + id);
		}
		final AdapterView.AdapterContextMenuInfo info =
				new AdapterView.AdapterContextMenuInfo(row(list, position), position, position);
		// getMenuInfo returns the row's info, since onContextItemSelected reads the row from it.
		f.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	static AlertDialog dialog() {
		// The cast fails if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Answers the latest dialog with its positive button. */
	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String string(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}
}
