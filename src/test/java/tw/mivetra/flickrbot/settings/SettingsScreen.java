/*
 * Opens one PreferenceFragment inside SettingActivity under Robolectric and acts on it as a user
 * would, through list rows and the dialogs they open. Every action ends by idling the main looper,
 * so dialogs, fragment transactions and preference writes are done before a test checks them. The
 * dialog helpers act on ShadowAlertDialog.getLatestAlertDialog, so checkedRow followed by pick
 * works on the dialog that checkedRow just opened.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.SettingActivity;

/** One settings screen opened in SettingActivity, acted on as a user does: tap an entry, pick a list row. */
final class SettingsScreen {
	final SettingActivity activity;
	/**
	 * The fragment of the requested class found in the activity; null if none matched.
	 */
	final PreferenceFragment frag;

	SettingsScreen(Class<? extends PreferenceFragment> screen) {
		// EXTRA_SHOW_FRAGMENT together with EXTRA_NO_HEADERS makes PreferenceActivity show just
		// that screen, without its headers list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, screen.getName())
				.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		activity = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
		// Runs pending main-thread work so the fragment is attached before the search below.
		idle();
		PreferenceFragment found = null;
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (screen.isInstance(f)) {
				found = (PreferenceFragment) f;
			}
		}
		frag = found;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks the key up in the fragment; null if the screen has no such entry.
	 */
	Preference pref(String key) {
		return frag.findPreference(key);
	}

	String summary(String key) {
		CharSequence s = pref(key).getSummary();
		// Null-safe, so an entry with no summary compares as null.
		return s == null ? null : s.toString();
	}

	/** Taps the entry's row in the screen's list. */
	void tap(String key) {
		ListView list = (ListView) frag.getView().findViewById(android.R.id.list);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Matches by identity, so the row must hold the very Preference object the fragment
			// returns for the key.
			if (a.getItem(i) == pref(key)) {
				list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
				idle();
				return;
			}
		}
		// An entry with no row in the list, such as a key from another screen, fails the test
		// here.
		throw new AssertionError("no row for " + key);
	}

	/** Taps a list entry and picks a row of the dialog it opens. */
	void choose(String key, int row) {
		tap(key);
		pick(row);
	}

	/**
	 * Clicks a row in the latest dialog, so it works on a list that tap or checkedRow has already
	 * opened.
	 */
	void pick(int row) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		idle();
	}

	/** Taps a list entry and gives the row its dialog shows checked. */
	int checkedRow(String key) {
		tap(key);
		// The dialog stays open, so a following pick acts on it.
		return ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition();
	}

	/** Taps the entry, types into the tag editor it opens and presses OK; gives the text it showed first. */
	String enterTags(String key, String tags) {
		tap(key);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) d.findViewById(R.id.tags);
		String shown = field.getText().toString();
		field.setText(tags);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles after OK so the stored tags and the summary are updated before the caller checks
		// them.
		idle();
		return shown;
	}

	/** Taps the entry; the set chooser it starts for request 4562 answers with the given set. */
	Intent chooseSet(String key, String setJson) {
		tap(key);
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// Fails if the entry started the chooser with any request code other than 4562.
		assertEquals(4562, asked.requestCode);
		// The reply reaches the activity as if the chooser had finished with RESULT_OK and the set
		// JSON in its extra.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", setJson));
		idle();
		return asked.intent;
	}
}
