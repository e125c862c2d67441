/*
 * Checks the application-wide wiring under Robolectric. The application instance registers itself,
 * installs a CrashHandler as the default uncaught-exception handler and sets a WARN-level root
 * logger that writes to logcat. FlickrDatabaseHelper reads an account back intact while its raw
 * columns hold something other than the plain tokens. onUpgrade from schema 1 to 6 keeps the
 * queued upload rows. setUp resets the singletons before each test, so the shared
 * FlickrDatabaseHelper instance carries no accounts or tables from an earlier test.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.android.LogcatAppender;

import org.slf4j.LoggerFactory;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void applicationStartsFromManifest() {
		// Robolectric creates the application named in the manifest before the test body runs, so
		// this cast only succeeds if the manifest names MyFlickrApp.
		MyFlickrApp app = (MyFlickrApp) RuntimeEnvironment.getApplication();
		assertNotNull(MyFlickrApp.getInstance());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Logger root = (Logger) LoggerFactory.getLogger("ROOT");
		assertEquals(Level.WARN, root.getLevel());
		// Only the first appender is inspected; any appenders attached after it are not checked.
		assertTrue(root.iteratorForAppenders().next() instanceof LogcatAppender);
		assertEquals("FlickrBot", app.getString(R.string.app_name));
	}

	@Test
	public void storedAccountReadsBackWithTokensEncryptedAtRest() {
		MyFlickrApp app = (MyFlickrApp) RuntimeEnvironment.getApplication();
		FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance(app);
		FlickrAccount a = new FlickrAccount();
		a.username = "alice";
		a.userId = "100@N01";
		a.auth_token = "token-123";
		a.secret_token = "secret-456";
		// The account is written through the helper, so any transformation of the token columns
		// happens inside insertAccount.
		db.insertAccount(a);

		List<FlickrAccount> accounts = db.getAccounts();
		assertEquals(1, accounts.size());
		assertEquals("token-123", accounts.get(0).auth_token);
		assertEquals("secret-456", accounts.get(0).secret_token);

		// Querying the table directly bypasses getAccounts, so these values are the stored form;
		// assertNotEquals proves only that they differ from the plain text, not how they are
		// encoded.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT auth_token, secret_token FROM tbl_accounts", null);
		c.moveToFirst();
		assertNotEquals("token-123", c.getString(0));
		assertNotEquals("secret-456", c.getString(1));
		c.close();
	}

	@Test
	public void databaseFromVersionOneUpgradesKeepingQueuedUploads() {
		// A null path gives an in-memory database, so the hand-built version 1 tables never touch
		// the helper's own database file.
		SQLiteDatabase v1 = SQLiteDatabase.create(null);
		v1.execSQL("CREATE TABLE tbl_download_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, photoid TEXT,"
				+ " title TEXT, owner TEXT, url TEXT, status INTEGER, timestamp TEXT)");
		v1.execSQL("CREATE TABLE tbl_upload_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
				+ " desc TEXT, sets_ids TEXT, sets_titles TEXT, sets_descs TEXT, privacy INTEGER, safety_level INTEGER,"
				+ " hidden INTEGER, status INTEGER, uid TEXT, timestamp TEXT)");
		// Thirteen values, one per column of tbl_upload_queue in declaration order.
		v1.execSQL("INSERT INTO tbl_upload_queue VALUES (1, '/sd/a.jpg', 'A', '', '', '', '', 4, 1, 1, 0, 'u', '0')");
		// Only the helper's upgrade logic is used here: it runs against v1 rather than its own
		// database, stepping from version 1 straight to 6.
		FlickrDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).onUpgrade(v1, 1, 6);
		Cursor c = v1.rawQuery("SELECT url FROM tbl_upload_queue", null);
		c.moveToFirst();
		assertEquals("/sd/a.jpg", c.getString(0));
		c.close();
	}
}
