/*
 * Checks the general settings screen, GeneralFrag. Force-US must ask for a restart,
 * clear-recent-search must empty the suggestion provider, and the debug switch must change the
 * logback root level at once. The force-US test cancels once and then confirms. Confirming ends
 * the process, so the test swaps in a SecurityManager that turns System.exit into an exception it
 * can catch. setUp resets the shared singletons so each test starts from default preferences.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.provider.SearchRecentSuggestions;
import android.widget.TextView;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import tw.mivetra.flickrbot.MainActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.database.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

	Context ctx;
	PrefsManager pm;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		ctx = RuntimeEnvironment.getApplication();
		pm = PrefsManager.getInstance(ctx);
	}

	/**
	 * Taps force-US, which stores the new value at once and shows the restart prompt; returns that
	 * dialog after checking its message.
	 */
	AlertDialog restartPrompt(SettingsScreen s) {
		s.tap("prefs_general_force_us");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.msg_restart_to_take_effect),
				((TextView) d.findViewById(android.R.id.message)).getText().toString());
		return d;
	}

	@Test
	public void forceUsAsksToRestartAndCancelUndoesIt() {
		SettingsScreen s = new SettingsScreen(GeneralFrag.class);
		CheckBoxPreference box = (CheckBoxPreference) s.pref("prefs_general_force_us");
		AlertDialog d = restartPrompt(s);
		assertTrue(pm.isForceUs());
		// Cancel rolls back both the stored flag and the checkbox.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		SettingsScreen.idle();
		assertFalse(pm.isForceUs());
		assertFalse(box.isChecked());

		d = restartPrompt(s);
		// OK schedules the relaunch of MainActivity, then ends the process.
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so the old manager can be put back in finally;
		// checkExit turns the exit into an exception that carries its status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			SettingsScreen.idle();
			// Reached only if the click returned without asking to exit.
			throw new AssertionError("the process did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Confirming keeps force-US on and leaves a relaunch alarm behind.
		assertTrue(pm.isForceUs());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		ShadowPendingIntent pi = shadowOf(alarm.operation);
		assertEquals(MainActivity.class.getName(), pi.getSavedIntent().getComponent().getClassName());
		// The relaunch PendingIntent must carry FLAG_IMMUTABLE.
		assertTrue((pi.getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
	}

	@Test
	public void clearRecentSearchesEmptiesTheSuggestions() throws Exception {
		// SearchRecentSuggestions saves off the calling thread, so the test waits until the
		// provider holds the row before clearing.
		new SearchRecentSuggestions(ctx, "tw.mivetra.flickrbot.MySuggestionProvider", 1).saveRecentQuery("harbour", null);
		final Uri uri = Uri.parse("content://tw.mivetra.flickrbot.MySuggestionProvider/suggestions");
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(uri) == 1;
			}
		});
		new SettingsScreen(GeneralFrag.class).tap("prefs_general_clear_recent_search");
		assertEquals(0, count(uri));
	}

	/**
	 * Counts the provider's rows at uri and closes the cursor before returning.
	 */
	int count(Uri uri) {
		Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void debugLoggingOpensTheRootLoggerAtOnce() {
		// The root logger is cast to logback's Logger so its level can be read: ALL when debug is
		// on, WARN when it is off.
		Logger root = (Logger) LoggerFactory.getLogger("ROOT");
		SettingsScreen s = new SettingsScreen(GeneralFrag.class);
		s.tap("pref_general_app_debug");
		assertEquals(Level.ALL, root.getLevel());
		s.tap("pref_general_app_debug");
		assertEquals(Level.WARN, root.getLevel());
	}
}
