package tw.mivetra.flickrbot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * Shared test helpers: fresh singletons per test, and waiting for background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The app keeps its database and prefs helpers in statics; each test gets new ones. */
	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { FlickrDatabaseHelper.class, PrefsManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
