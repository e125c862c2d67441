/*
 * Holds the setup steps the Robolectric tests share: clearing the app's static singletons, polling
 * while the main looper runs, storing a signed-in account, running a BaseTask until its listener
 * fires, and launching the launcher activity. Every other wait, here and in the tests, goes
 * through waitUntil, so its 20-second limit bounds them all. resetSingletons has to run before a
 * test first asks for either helper.
 */
package tw.mivetra.flickrbot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.FlickrStandIn;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.task.BaseTask;
import tw.mivetra.weaklib.Utils;

/**
 * Shared test helpers: fresh singletons per test, and waiting for background work.
 */
public final class TestSupport {

	/**
	 * Static helpers only; never instantiated.
	 */
	private TestSupport() {
	}

	/** The app keeps its database and prefs helpers in statics; each test gets new ones. */
	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { FlickrDatabaseHelper.class, PrefsManager.class }) {
			// The field is looked up by name. If the instance field is renamed in either class,
			// getDeclaredField throws NoSuchFieldException and every test's setup fails.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// The receiver is null because the field is static.
			f.set(null, null);
		}
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is wall-clock time, not the looper's clock. A condition that calls idleFor
		// moves the looper's clock without using up this budget.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs whatever is due on the main looper, so callbacks that background threads posted
			// get delivered. The short sleep lets those threads move on between polls.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the condition holds runs anything queued along with the post that
		// made it true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the stand-in's seeded user in, as the sign-in screen stores the account. */
	public static FlickrAccount signIn(Context context) {
		FlickrAccount a = new FlickrAccount();
		a.userId = FlickrStandIn.ME_NSID;
		a.username = FlickrStandIn.ME_USERNAME;
		a.auth_token = FlickrStandIn.ACCESS_TOKEN;
		a.secret_token = FlickrStandIn.ACCESS_TOKEN_SECRET;
		// Goes through PrefsManager, so it must come after resetSingletons, or it writes into the
		// previous test's helper.
		PrefsManager.getInstance(context).setLoggedInUser(a);
		return a;
	}

	/** Runs a task as the screens do and returns what it hands its result listener. */
	@SafeVarargs
	public static <P, R> R run(BaseTask<P, ?, R> task, P... params) throws Exception {
		AtomicReference<Object[]> out = new AtomicReference<>();
		// The result is wrapped in an array, so a null result still marks completion: out stays
		// null only until the listener runs. The cancelled flag is ignored.
		task.setResultListener((result, cancelled) -> out.set(new Object[] { result }));
		Utils.executeAsyncTask(task, params);
		waitUntil(() -> out.get() != null);
		@SuppressWarnings("unchecked")
		R r = (R) out.get()[0];
		return r;
	}

	/** Starts the app as the launcher does: its launcher intent, then the activity that intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Assumes the manifest declares a launcher activity. Without one, i is null and this line
		// throws NullPointerException.
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(c, i).setup();
	}
}
