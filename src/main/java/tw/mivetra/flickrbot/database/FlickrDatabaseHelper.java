/*
 * Keeps the app's SQLite store of the download and upload queues, monitored folders and accounts
 * behind one process-wide helper. getInstance builds that single helper from the application
 * context. onCreate builds the current schema in one transaction, and onUpgrade applies each
 * schema step from the stored version up to 6. Both queue tables share integer status codes, and a
 * boolean picks the table through getQueueTableName: rows are inserted pending as 1 by default,
 * taken as 3 and failed as -1, and the requeue, pause and delete methods move rows between these
 * states. Account tokens pass through Utils.encryptPass on write and Utils.dencryptPass on read.
 */
package tw.mivetra.flickrbot.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.BackupFolder;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.weaklib.Utils;

/**
 * As an SQLiteOpenHelper, it opens the database file lazily on the first getReadableDatabase or
 * getWritableDatabase call, and onCreate or onUpgrade run inside that first open.
 */
public class FlickrDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed helper.
	 */
	private static volatile FlickrDatabaseHelper instance = null;
	private Context context = null;

	private FlickrDatabaseHelper(Context context) {
		// Version 6 must match the highest step in onUpgrade; an install already at the new number
		// skips every step, so raising it needs a matching oldVersion block.
		super(context, "flickrbot.db", null, 6);
		this.context = context;
	}

	/**
	 * Every public method reads the database through this shared instance, so callers should
	 * always obtain the helper here.
	 */
	public static FlickrDatabaseHelper getInstance(Context ctxt) {
		if (instance == null) {
			synchronized(FlickrDatabaseHelper.class) {
				if (instance == null) {
					// The application context keeps the singleton from holding an Activity; the
					// ctxt passed on later calls is ignored once the instance exists.
					instance = new FlickrDatabaseHelper(ctxt.getApplicationContext());
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			// The four tables are created in one transaction; if any statement throws,
			// endTransaction rolls everything back and the exception fails the open.
			db.beginTransaction();

			// New installs get the latest shapes directly: the V3 download queue and the V2
			// monitor table with userId.
			createDownloadQueueV3(db);
			createUploadQueueTable(db);
			createMonitorTableV2(db);
			createAccountsTable(db);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each step runs when the stored version is below it, so the steps apply in order; e.g.
		// oldVersion 4 runs only the < 5 and < 6 blocks, while oldVersion 1 runs all five.
		if (oldVersion < 2) { // tbl_download_queue

			try {

				db.beginTransaction();
				// Restructures the table by copying rows into a backup, dropping the original,
				// recreating it and copying back, all inside one transaction so a failure restores
				// the old table.
				db.execSQL(
						"CREATE TABLE tbl_download_queue_bak ( " +
								"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
								+ " photoid TEXT NOT NULL UNIQUE, "
								+ " title TEXT, "
								+ " owner TEXT NOT NULL, "
								+ " url TEXT NOT NULL, "
								+ " status INTEGER NOT NULL DEFAULT '0', "
								+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
								+ ");");
				db.execSQL("INSERT INTO tbl_download_queue_bak SELECT * FROM tbl_download_queue;");
				db.execSQL("DROP TABLE tbl_download_queue;");

				createDownloadQueueV1(db);
				// The target columns are listed by name, so media and memo, which the backup
				// lacks, take their defaults ('photo' and NULL).
				db.execSQL("INSERT INTO tbl_download_queue(_id, photoid, title, owner, url, status, timestamp)"
						+ " SELECT * FROM tbl_download_queue_bak;");
				db.execSQL("DROP TABLE tbl_download_queue_bak;");

				// upload
				db.execSQL("CREATE TABLE tbl_upload_queue_bak ("
						+ " _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ " url TEXT NOT NULL UNIQUE, "
						+ " title TEXT, "
						+ " desc TEXT, "
						+ " sets_ids TEXT, "
						+ " sets_titles TEXT, "
						+ " sets_descs TEXT, "
						+ " privacy INTEGER NOT NULL DEFAULT '4', "
						+ " safety_level INTEGER NOT NULL DEFAULT '1', "
						+ " hidden INTEGER NOT NULL DEFAULT '1', "
						+ " status INTEGER NOT NULL DEFAULT '0', "
						+ " uid TEXT, "
						+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
						+ ");");
				// The same backup-and-rebuild sequence for the upload queue; instantupload, tags
				// and memo are absent from the column list below and take their defaults.
				db.execSQL("INSERT INTO tbl_upload_queue_bak SELECT * FROM tbl_upload_queue;");
				db.execSQL("DROP TABLE tbl_upload_queue;");

				// Dropping the old table also dropped its indexes, so the CREATE INDEX inside
				// createUploadQueueTable finds the name free.
				createUploadQueueTable(db);
				db.execSQL("INSERT INTO tbl_upload_queue(_id, url, title, desc,"
								+ " sets_ids, sets_titles, sets_descs, privacy,"
								+ " safety_level, hidden, status, uid, timestamp)"
								+ " SELECT * FROM tbl_upload_queue_bak;");
				db.execSQL("DROP TABLE tbl_upload_queue_bak;");

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		// Creates the first, path-only tbl_monitor outside the transaction, then rebuilds the
		// upload queue once more.
		if (oldVersion < 3) { // tbl_upload_queue

			// tbl_monitor
			createMonitorTable(db);

			try {

				db.beginTransaction();
				db.execSQL("CREATE TABLE tbl_upload_queue_bak ("
						+ " _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ " url TEXT NOT NULL UNIQUE, "
						+ " title TEXT, "
						+ " desc TEXT, "
						+ " tags TEXT, "
						+ " sets_ids TEXT, "
						+ " sets_titles TEXT, "
						+ " sets_descs TEXT, "
						+ " privacy INTEGER NOT NULL DEFAULT '4', "
						+ " safety_level INTEGER NOT NULL DEFAULT '1', "
						+ " hidden INTEGER NOT NULL DEFAULT '1', "
						+ " status INTEGER NOT NULL DEFAULT '0', "
						+ " uid TEXT, "
						+ " memo TEXT, "
						+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
						+ ");");
				// Columns are selected by name so the copied values line up with the backup
				// table's declared order.
				db.execSQL("INSERT INTO tbl_upload_queue_bak SELECT _id, url, title, desc,"
						+ " tags, sets_ids, sets_titles, sets_descs,"
						+ " privacy, safety_level, hidden, status,"
						+ " uid, memo, timestamp FROM tbl_upload_queue;");
				db.execSQL("DROP TABLE tbl_upload_queue;");

				createUploadQueueTable(db);
				// instantupload is left out of the list and gets its default 0 on every restored
				// row.
				db.execSQL("INSERT INTO tbl_upload_queue(_id, url, title, desc,"
								+ " tags, sets_ids, sets_titles, sets_descs,"
								+ " privacy, safety_level, hidden, status,"
								+ " uid, memo, timestamp)"
								+ " SELECT * FROM tbl_upload_queue_bak;");
				db.execSQL("DROP TABLE tbl_upload_queue_bak;");

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		// This step keeps no monitor or download rows: both tables are dropped and recreated empty
		// in their newer shapes.
		if (oldVersion < 4) { // add userId in tbl_monitor

			try {

				db.beginTransaction();
				// upload queue
				db.execSQL("CREATE INDEX IF NOT EXISTS tbl_upload_queue_idx1"
						+ " ON tbl_upload_queue(sets_ids)");

				// monitor
				db.execSQL("DROP TABLE tbl_monitor;");
				// The V2 monitor table requires userId, which the dropped rows lacked.
				createMonitorTableV2(db);

				// download queue
				db.execSQL("DROP TABLE tbl_download_queue;");
				createDownloadQueueV2(db);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		if (oldVersion < 5) { // tbl_accounts
			// Accounts start empty; insertAccount fills them later.
			createAccountsTable(db);
		}

		if (oldVersion < 6) {
			try {

				db.beginTransaction();
				// Recreated to add filename and filelength; any queued downloads are discarded by
				// the drop.
				db.execSQL("DROP TABLE tbl_download_queue;");
				createDownloadQueueV3(db);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

	}

	/**
	 * First download-queue shape, used only by the version-2 step.
	 */
	private void createDownloadQueueV1(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_download_queue ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " photoid TEXT NOT NULL UNIQUE, "
				+ " title TEXT, "
				+ " owner TEXT NOT NULL, "
				+ " url TEXT NOT NULL, "
				+ " media TEXT NOT NULL DEFAULT 'photo', "
				+ " status INTEGER NOT NULL DEFAULT '0', "
				+ " memo TEXT, "
				+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
				+ ");");
	}

	/**
	 * Adds owner_name and set_title; used only by the version-4 step.
	 */
	private void createDownloadQueueV2(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_download_queue ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " photoid TEXT NOT NULL UNIQUE, "
				+ " title TEXT, "
				+ " owner TEXT NOT NULL, "
				+ " url TEXT NOT NULL, "
				+ " owner_name TEXT, "
				+ " set_title TEXT, "
				+ " media TEXT NOT NULL DEFAULT 'photo', "
				+ " status INTEGER NOT NULL DEFAULT '0', "
				+ " memo TEXT, "
				+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
				+ ");");
	}

	/**
	 * Current download-queue shape: photoid is UNIQUE, and insertQueueRows relies on that
	 * constraint to skip duplicates, while filename and filelength are filled later by
	 * updateFileInfo.
	 */
	private void createDownloadQueueV3(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_download_queue ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " photoid TEXT NOT NULL UNIQUE, "
				+ " title TEXT, "
				+ " owner TEXT NOT NULL, "
				+ " url TEXT NOT NULL, "
				+ " owner_name TEXT, "
				+ " set_title TEXT, "
				+ " media TEXT NOT NULL DEFAULT 'photo', "
				+ " status INTEGER NOT NULL DEFAULT '0', "
				+ " memo TEXT, "
				+ " filename TEXT, "
				+ " filelength INTEGER NOT NULL DEFAULT '0', "
				+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
				+ ");");
	}

	/**
	 * Current upload-queue shape. url is UNIQUE, so insertQueueRows skips items whose path is
	 * already queued. Defaults are privacy 4, safety_level 1, hidden 1, status 0 and instantupload
	 * 0.
	 */
	private void createUploadQueueTable(SQLiteDatabase db) {

		// upload
		db.execSQL("CREATE TABLE tbl_upload_queue ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " url TEXT NOT NULL UNIQUE, "
				+ " title TEXT, "
				+ " desc TEXT, "
				+ " tags TEXT, "
				+ " sets_ids TEXT, "
				+ " sets_titles TEXT, "
				+ " sets_descs TEXT, "
				+ " privacy INTEGER NOT NULL DEFAULT '4', "
				+ " safety_level INTEGER NOT NULL DEFAULT '1', "
				+ " hidden INTEGER NOT NULL DEFAULT '1', "
				+ " status INTEGER NOT NULL DEFAULT '0', "
				+ " instantupload INTEGER NOT NULL DEFAULT '0', "
				+ " uid TEXT, "
				+ " memo TEXT, "
				+ " timestamp TEXT NOT NULL DEFAULT (strftime('%s', 'now')) "
				+ ");");

		// A plain CREATE INDEX throws if the index exists, so this is only reached right after the
		// table itself was created.
		db.execSQL("CREATE INDEX tbl_upload_queue_idx1 ON tbl_upload_queue(sets_ids)");
	}

	private void createMonitorTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_monitor ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " path TEXT NOT NULL UNIQUE "
				+ ");");
	}
	/**
	 * userId is NOT NULL, so insertMonitorEntry needs a non-null folder.userId.
	 */
	private void createMonitorTableV2(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_monitor ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " path TEXT NOT NULL UNIQUE, "
				+ " userId TEXT NOT NULL"
				+ ");");
	}

	/**
	 * userId is UNIQUE, which is what sends a second insert of the same user into insertAccount's
	 * update branch.
	 */
	private void createAccountsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_accounts ( "
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ " username TEXT NOT NULL, "
				+ " userId TEXT NOT NULL UNIQUE, "
				+ " auth_token TEXT NOT NULL, "
				+ " secret_token TEXT NOT NULL, "
				+ " buddyicon TEXT "
				+ ");");
		db.execSQL("CREATE INDEX tbl_accounts_idx1 ON tbl_accounts(userId)");
	}


	/**
	 * Counts status -1 rows whose _id lies in the inclusive range queueId..queueMax; when instant
	 * is false, rows flagged instantupload=1 are left out. E.g. queueId 10, queueMax 20 and
	 * instant false counts failed, non-instant rows with ids 10 to 20.
	 */
	public int countFailedUploads(int queueId, int queueMax, boolean instant) {
		int count = 0;

		SQLiteDatabase db = instance.getReadableDatabase();

		if (db != null) {
			String sql = (instant) ?
					"SELECT count(*) FROM tbl_upload_queue WHERE status=-1"
						+ " AND _id>=" + queueId + " AND _id<=" + queueMax
						+ " ORDER BY _id ASC" :
					"SELECT count(*) FROM tbl_upload_queue WHERE status=-1"
							+ " AND _id>=" + queueId + " AND _id<=" + queueMax
							+ " AND instantupload=0"
							+ " ORDER BY _id ASC";
			Cursor c = db.rawQuery(sql, null);
			// getCount makes the cursor run the query and fill its window before the first move.
			c.getCount();
			try {
				// count(*) yields one row, so the 0 fallback only covers an empty cursor.
				count = (c.moveToNext()) ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		}

		return count;
	}

	/**
	 * Matches sets_ids as a whole string, so only rows whose stored value equals oldIds exactly
	 * are changed. String.valueOf turns a null argument into the text "null" rather than SQL NULL.
	 */
	public void replaceSetIds(String oldIds, String newIds) {
		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			String sql = "UPDATE tbl_upload_queue"
					+ " SET sets_ids=?"
					+ " WHERE sets_ids=?";
			db.execSQL(sql, new Object[] { String.valueOf(newIds), String.valueOf(oldIds) });
		}
	}


	/**
	 * Counts every download row whose status is not 2, -1 or 4, so statuses 0, 1 and 3 all count.
	 */
	public int countPendingDownloads() {
		int count = 0;

		SQLiteDatabase db = instance.getReadableDatabase();

		if (db != null) {
			String sql = "SELECT count(*) FROM tbl_download_queue"
					+ " WHERE status<>2 AND status<>-1 AND status<>4";
			Cursor c = db.rawQuery(sql, null);
			c.getCount();
			try {
				count = (c.moveToNext()) ? c.getInt(0) : 0;
			} finally {
				if (!c.isClosed()) {
					c.close();
				}
			}
		}
		return count;
	}

	/**
	 * Counts download rows at status -1, the value requeueFailed later moves back to 1.
	 */
	public int countFailedDownloads() {
		int count = 0;

		SQLiteDatabase db = getWritableDb();

		if (db != null) {
			String sql = "SELECT count(*) FROM tbl_download_queue"
					+ " WHERE status=-1";
			Cursor c = db.rawQuery(sql, null);
			c.getCount();
			try {
				count = (c.moveToNext()) ? c.getInt(0) : 0;
			} finally {
				if (!c.isClosed()) {
					c.close();
				}
			}
		}
		return count;
	}

	/**
	 * Reads columns by position, so it depends on the tbl_accounts column order: _id, username,
	 * userId, auth_token, secret_token, buddyicon. Rows come sorted by username; the list is
	 * empty, never null, when no database is available.
	 */
	public List<FlickrAccount> getAccounts() {

		SQLiteDatabase db = instance.getReadableDatabase();
		List<FlickrAccount> list = new ArrayList<>();

		if (db != null) {
			String sql = "SELECT * FROM tbl_accounts"
					+ " ORDER BY username ASC";
			Cursor c = db.rawQuery(sql, null);
			c.getCount();

			try {

				while (c.moveToNext()) {
					if (c.isClosed()) {
						break;
					}

					FlickrAccount flickrAccount = new FlickrAccount();
					flickrAccount._id = c.getInt(0);
					flickrAccount.username = c.getString(1);
					flickrAccount.userId = c.getString(2);
					// Decrypts with the same key string that insertAccount encrypts with; changing
					// one side makes stored tokens unreadable.
					flickrAccount.auth_token =
							Utils.dencryptPass(c.getString(3),
									"LOCAL_PASSWORD_PLACEHOLDER");
					flickrAccount.secret_token =
							Utils.dencryptPass(c.getString(4), "LOCAL_PASSWORD_PLACEHOLDER");
					flickrAccount.buddyicon = c.getString(5);
					list.add(flickrAccount);
				}
			} finally {
				if (!c.isClosed()) {
					c.close();
				}
			}
		}

		return list;
	}

	/**
	 * An empty list returns before the database is opened; a null list throws. Each account is
	 * deleted by _id inside one transaction, so either all deletes commit or none do.
	 */
	public void deleteAccounts(List<FlickrAccount> list) {

		if (list.size() == 0) {
			return;
		}

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			try {
				String sql = "DELETE FROM tbl_accounts"
						+ " WHERE _id=?";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();

				for (FlickrAccount account : list) {

					// bind
					statement.bindLong(1, account._id);

					statement.executeUpdateDelete();
					// Clearing the bindings resets the single compiled statement before the next
					// account.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void insertAccount(FlickrAccount account) {

		if (account == null) {
			return;
		}

		// A second account with the same userId breaks the UNIQUE constraint; that row then takes
		// the new name and tokens, and account._id keeps its old value. username and userId must
		// not be null for bindString.
		SQLiteDatabase db = instance.getWritableDatabase();

		if (db != null) {

			String sql = "INSERT INTO tbl_accounts ("
					+ "username, userId, auth_token, "
					+ "secret_token, buddyicon"
					+ ") values (?, ?, ?, ?, ?)";
			SQLiteStatement statement = db.compileStatement(sql);

			try {
				// bind
				statement.bindString(1, account.username);
				statement.bindString(2, account.userId);

				String data = Utils.encryptPass(account.auth_token, "LOCAL_PASSWORD_PLACEHOLDER");
				statement.bindString(3, data);

				data = Utils.encryptPass(account.secret_token, "LOCAL_PASSWORD_PLACEHOLDER");
				statement.bindString(4, data);

				if (account.buddyicon == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, account.buddyicon);
				}

				// executeInsert returns the new rowid, narrowed to int for the account.
				account._id = (int) statement.executeInsert();
			} catch (SQLiteConstraintException e) { // the user already exists: it takes the new tokens
				// The fallback matches by userId and rewrites username, both tokens and buddyicon;
				// a null buddyicon here stores NULL.
				db.execSQL("UPDATE tbl_accounts SET username=?, auth_token=?, secret_token=?, buddyicon=?"
						+ " WHERE userId=?", new Object[] { account.username,
						Utils.encryptPass(account.auth_token, "LOCAL_PASSWORD_PLACEHOLDER"),
						Utils.encryptPass(account.secret_token, "LOCAL_PASSWORD_PLACEHOLDER"),
						account.buddyicon, account.userId });
			}
		}

	}

	/**
	 * _id is concatenated into the SQL as a number; url must be non-null because bindString
	 * rejects null.
	 */
	public void updateBuddyIcon(int _id, String url) {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			String sql = "UPDATE tbl_accounts"
					+ " SET buddyicon=?"
							+ " WHERE _id=" + _id;

			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindString(1, url);
			statement.executeUpdateDelete();
		}

	}

	/**
	 * Moves every status 2 row of the chosen queue back to 1, undoing pausePending.
	 */
	public void requeueUploading(boolean download) {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			String sql = "UPDATE " + getQueueTableName(download)
					+" SET status=?"
					+" WHERE status=2";

			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindLong(1, 1);
			statement.executeUpdateDelete();
		}
	}

	/**
	 * Moves all pending items (status 1) to status 2.
	 */
	public void pausePending(boolean download) {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			String sql = "UPDATE " + getQueueTableName(download)
					+" SET status=?"
					+" WHERE status=1";

			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindLong(1, 2);
			statement.executeUpdateDelete();
		}
	}

	/**
	 * Deletes each folder by id in one transaction; unlike deleteAccounts there is no early
	 * return, so an empty list commits an empty transaction and a null list throws.
	 */
	public void deleteMonitorEntries(List<BackupFolder> monitors) {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			try {
				String sql = "DELETE FROM tbl_monitor"
						+ " WHERE _id=?";
				SQLiteStatement statement = db.compileStatement(sql);
				db.beginTransaction();

				for (BackupFolder monitor : monitors) {

					// bind
					statement.bindLong(1, monitor.id);

					statement.executeUpdateDelete();
					statement.clearBindings();
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

	}

	/**
	 * Returns an empty list for a null account. Otherwise it returns that user's folders sorted by
	 * path, reading columns by position in the V2 order _id, path, userId.
	 */
	public List<BackupFolder> getMonitorEntries(FlickrAccount account) {

		SQLiteDatabase db = instance.getReadableDatabase();
		List<BackupFolder> list = new ArrayList<BackupFolder>();

		if (db != null && account != null) {
			String sql = "SELECT * FROM tbl_monitor"
					+ " WHERE userId=? ORDER BY path ASC, userId ASC";

			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(account.userId) });
			c.getCount();

			try {

				while (c.moveToNext()) {
					if (c.isClosed()) {
						break;
					}

					BackupFolder folder = new BackupFolder();
					folder.id = c.getInt(0);
					folder.path = c.getString(1);
					folder.userId = c.getString(2);
					list.add(folder);
				}
			} finally {
				if (!c.isClosed()) {
					c.close();
				}
			}
		}

		return list;
	}

	/**
	 *
	 * @return null when no more download
	 */
	public UploadItem takeNextDownload(int min) {

		SQLiteDatabase db = getWritableDb();
		UploadItem downloadItem = null;

		if (db != null) {

			try {

				db.beginTransaction();

				String sql = (min > 0) ?
						"SELECT * FROM tbl_download_queue"
							+ " WHERE status=1"
							+ " AND _id>" + min + " ORDER BY _id ASC LIMIT 1" :
						"SELECT * FROM tbl_download_queue"
							+ " WHERE status=1"
							+ " ORDER BY _id ASC LIMIT 1";
				Cursor c = db.rawQuery(sql, null);
				c.getCount();

				try {
					if (c.moveToNext()) {
						// The true flag builds the item from download-queue columns.
						downloadItem = new UploadItem(c, true);
					}
				} finally {
					c.close();
				}

				if (downloadItem != null) {

					// mark as started
					downloadItem.state = 3;

					sql = "UPDATE tbl_download_queue"
							+ " SET status=?"
							+ " WHERE _id=?";
					SQLiteStatement statement = db.compileStatement(sql);
					// The update binds the item's new state and id, so the stored row matches the
					// returned object.
					statement.bindLong(1, downloadItem.state);
					statement.bindLong(2, downloadItem.id);

					statement.executeUpdateDelete();
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return downloadItem;
	}

	/**
	 * Unlike takeNextUpload, it ignores status and includes min itself (>=); it only reads and
	 * changes no row.
	 */
	public UploadItem getNextUpload(int min) {

		SQLiteDatabase db = instance.getReadableDatabase();
		UploadItem uploadItem = null;

		if (db != null) {

			String sql = "SELECT * FROM tbl_upload_queue"
					+ " WHERE _id>=" + min + " LIMIT 1";
			Cursor c = db.rawQuery(sql, null);
			c.getCount();

			try {
				if (c.moveToNext()) {
					uploadItem = new UploadItem(c, false);
				}
			} finally {
				c.close();
			}
		}
		return uploadItem;
	}

	/**
	 * Unlike takeNextDownload, it only reads: the row stays at status 1 until setStatus changes
	 * it. E.g. min 0 returns the lowest pending id, and min 7 the lowest pending id above 7.
	 */
	public UploadItem takeNextUpload(int min) {

		SQLiteDatabase db = instance.getReadableDatabase();
		UploadItem uploadItem = null;

		if (db != null) {

			String sql = (min > 0) ?
					"SELECT * FROM tbl_upload_queue"
							+ " WHERE status=1"
							+ " AND _id>" + min + " ORDER BY _id ASC LIMIT 1" :
					"SELECT * FROM tbl_upload_queue"
							+ " WHERE status=1"
							+ " ORDER BY _id ASC LIMIT 1";
			Cursor c = db.rawQuery(sql, null);
			c.getCount();

			try {
				uploadItem = (c.moveToNext()) ? new UploadItem(c, false) : null;
			} finally {
				c.close();
			}
		}
		return uploadItem;
	}


	/**
	 * Puts started items (status 3) back to pending.
	 */
	public void requeueStalled(boolean download) {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			// Both branches use literal values, so no bindings are needed.
			String sql =
					(download) ? "UPDATE tbl_download_queue SET status=1"
							+ " WHERE status=3" :
							"UPDATE tbl_upload_queue SET status=1"
									+ " WHERE status=3";
			SQLiteStatement statement = db.compileStatement(sql);
			statement.executeUpdateDelete();

		}
	}

	/**
	 * Shortcut used by some methods; it returns the same shared database as
	 * instance.getWritableDatabase().
	 */
	private SQLiteDatabase getWritableDb() {
		return instance.getWritableDatabase();
	}

	/**
	 * Passes a null memo, which updateQueueRow writes as NULL, so any existing memo on the row is
	 * cleared.
	 */
	public void setStatus(int id, int status, boolean download) {
		updateQueueRow(getQueueTableName(download), id, status, null);
	}

	/**
	 * Works on either queue despite its name; a null memo stores NULL.
	 */
	public void setDownloadStatusWithMemo(int id, int status, String memo, boolean download) {
		updateQueueRow(getQueueTableName(download), id, status, memo);
	}

	/**
	 * Status 0 makes deleteByStatus remove every row not at status 3, leaving started items in
	 * place.
	 */
	public void clearQueue(boolean download) {
		deleteByStatus(download, 0);
	}

	/**
	 * Moves every status -1 row of the chosen queue back to 1 so the take methods pick them up
	 * again.
	 */
	public void requeueFailed(boolean download) {
		SQLiteDatabase db = getWritableDb();
		if (db != null) {
			String table = getQueueTableName(download);
			String sql = "UPDATE " + table
					+ " SET status=?"
					+ " WHERE status=-1";
			SQLiteStatement statement = db.compileStatement(sql);

			statement.bindLong(1, 1);
			statement.executeUpdateDelete();
		}
	}

	// status 0 deletes everything that is not started
	public void deleteByStatus(boolean download, int status) {
		SQLiteDatabase db = getWritableDb();
		if (db != null) {

			// Any other status deletes only rows with exactly that value; e.g. status -1 removes
			// just the failed rows.
			String wc = "";
			if (status == 0) {
				wc = " WHERE status<>3";
			} else {
				wc = " WHERE status=" + status;
			}
			String table = getQueueTableName(download);
			String sql = "DELETE FROM " + table + wc;
			SQLiteStatement statement = db.compileStatement(sql);

			statement.executeUpdateDelete();
		}
	}

	/**
	 * Removes one row by _id; an unknown id changes nothing.
	 */
	public void deleteQueueItem(int id, boolean download) {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {
			String sql = "DELETE FROM " + getQueueTableName(download)
					+ " WHERE _id=?";

			SQLiteStatement statement = db.compileStatement(sql);

			// bind
			statement.bindLong(1, id);
			statement.executeUpdateDelete();
		}
	}

	/**
	 * Removes queued uploads flagged instantupload=1, whatever their status.
	 */
	public void deleteInstantUploads() {

		SQLiteDatabase db = instance.getWritableDatabase();
		if (db != null) {

			String sql = "DELETE FROM tbl_upload_queue"
					+ " WHERE instantupload=1";
			db.execSQL(sql);
		}
	}

	/**
	 * Skips blank names and a length of zero, so incomplete info never overwrites stored values; a
	 * negative length is still written.
	 */
	public void updateFileInfo(int id, String fileName, int length) {

		if (fileName == null || fileName.trim().length() == 0) {
			return;
		}

		if (length == 0) {
			return;
		}

		SQLiteDatabase db = getWritableDb();
		if (db != null) {
			String sql = "UPDATE tbl_download_queue"
					+ " SET filename=?,"
					+ " filelength=?"
					+ " WHERE _id=?";

			SQLiteStatement statement = db.compileStatement(sql);

			// bind
			statement.bindString(1, fileName);
			statement.bindLong(2, length);
			statement.bindLong(3, id);
			statement.executeUpdateDelete();

		}
	}

	/**
	 * The boolean selects both the table and the column mapping that insertQueueRows uses.
	 */
	public void insertQueueItems(List<UploadItem> items, boolean download) {
		insertQueueRows(getQueueTableName(download), items, download);
	}

	/**
	 * Returns true only when a new row was inserted. A duplicate path fails the UNIQUE constraint
	 * and returns false, leaving folder.id unchanged. path and userId must be non-null for
	 * bindString.
	 */
	public boolean insertMonitorEntry(BackupFolder folder) {

		if (folder == null) {
			return false;
		}

		SQLiteDatabase db = instance.getWritableDatabase();

		boolean added = false;
		if (db != null) {

			String sql = "INSERT INTO tbl_monitor (path"
					+", userId"
					+") values (?, ?)";
			SQLiteStatement statement = db.compileStatement(sql);

			// bind
			statement.bindString(1, folder.path);
			statement.bindString(2, folder.userId);

			// The flag is set before the insert, and the catch resets it on a constraint failure.
			added = true;
			try {
				folder.id = (int) statement.executeInsert();
			} catch (SQLiteConstraintException e) { // the path already exists
				added = false;
			}

			statement.clearBindings();
		}

		return added;
	}

	// returns at most 100 items with an id above queueId
	public List<UploadItem> getQueueItems(boolean download, int queueId) {
		// Returns rows of any status; the list is empty when none match or no database is
		// available.
		List<UploadItem> list = new ArrayList<>();
		SQLiteDatabase db = getWritableDb();

		if (db != null) {

			// queueId is concatenated as a number; rows come without an ORDER BY.
			String sql = "SELECT * FROM " + getQueueTableName(download)
					+ " WHERE _id > " + queueId
					+ " LIMIT 100";
			Cursor c = db.rawQuery(sql, null);
			c.getCount();

			try {
				while (c.moveToNext()) {
					if (c.isClosed()) {
						break;
					}
					list.add(new UploadItem(c, download));
				}
			} finally {
				if (!c.isClosed()) {
					c.close();
				}
			}
		}

		return list;

	}

	/**
	 * Every queue method passes its boolean through here: true gives the download table, false the
	 * upload table.
	 */
	private String getQueueTableName(boolean download) {
		return (download) ? "tbl_download_queue" : "tbl_upload_queue";
	}

	/**
	 * Writes status and memo together, so a null memo clears any memo already stored on that row.
	 */
	private void updateQueueRow(String table, int id, int status, String memo) {

		SQLiteDatabase db = instance.getWritableDatabase();

		if (db != null) {

			try {

				String sql = "UPDATE " + table
						+ " SET status=?,"
								+ " memo=?"
								+ " WHERE _id=?";
				SQLiteStatement statement = db.compileStatement(sql);

				db.beginTransaction();
				statement.bindLong(1, status);
				if (memo == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, memo);
				}
				statement.bindLong(3, id);
				statement.executeUpdateDelete();
				statement.clearBindings();

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Insert into queue, the queue id will be updated for each inserted item.
	 */
	private void insertQueueRows(String table, List<UploadItem> items, boolean download) {

		// A null or empty list returns before the database is opened.
		if (items == null || items.size() == 0) {
			return;
		}

		SQLiteDatabase db = instance.getWritableDatabase();

		if (db != null) {

			try {
				// All inserts share one transaction. A duplicate is caught per item and skipped
				// without aborting the rest, and that item's id keeps its previous value.
				db.beginTransaction();

				SQLiteStatement statement;
				if (download) {
					// Fields fill columns in this order: folder to photoid, fileName to title,
					// title to owner, filePath to url, bucket to owner_name, mediaUrl to
					// set_title, dateAdded to media. folder, title, filePath and dateAdded must
					// not be null.
					String sql = "INSERT INTO " + table + " ("
							+ "photoid,"
							+ "title,"
							+ "owner,"
							+ "url,"
							+ "owner_name,"
							+ "set_title,"
							+ "media,"
							+ "status"
							+ ") values (?,?,?,?,?,?,?,?)";
					statement = db.compileStatement(sql);

					for (UploadItem item : items) {
						try {
							statement.bindString(1, item.folder);
							if (item.fileName == null || item.fileName.trim().length() == 0) {
								statement.bindNull(2);
							} else {
								statement.bindString(2, item.fileName);
							}
							statement.bindString(3, item.title);
							statement.bindString(4, item.filePath);

							if (item.bucket == null) {
								statement.bindNull(5);
							} else {
								statement.bindString(5, item.bucket);
							}
							if (item.mediaUrl == null) {
								statement.bindNull(6);
							} else {
								statement.bindString(6, item.mediaUrl);
							}
							statement.bindString(7, item.dateAdded);

							// State 0 is stored as pending 1; any other state is kept as given,
							// e.g. state -1 inserts an already failed row.
							if (item.state == 0) { // the default pending
								statement.bindLong(8, 1);
							} else {
								statement.bindLong(8, item.state);
							}

							// The new rowid is written back into the item so callers can refer to
							// the queued row.
							item.id = (int) statement.executeInsert();
						} catch (SQLiteConstraintException e) { // the photo already exists

						}

						statement.clearBindings();
					}
				} else {
					// Fields fill columns in this order: description to desc, caption to tags,
					// tags to sets_ids, mediaUrl to sets_titles, remoteId to sets_descs,
					// width to privacy, height to safety_level, orientation to hidden, pending to
					// instantupload, setId to uid. Blank optional strings are stored as NULL.
					// Title is the exception: it becomes NULL only when fileName is null.
					String sql = "INSERT INTO " + table + " ("
							+ "url,"
							+ "title,"
							+ "desc,"
							+ "tags,"
							+ "sets_ids,"
							+ "sets_titles,"
							+ "sets_descs,"
							+ "privacy,"
							+ "safety_level,"
							+ "hidden,"
							+ "status,"
							+ "instantupload,"
							+ "uid"
							+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
					statement = db.compileStatement(sql);

					for (UploadItem item : items) {

						try {
							statement.bindString(1, item.filePath);

							if (item.fileName == null) {
								statement.bindNull(2);
							} else {
								statement.bindString(2, item.fileName);
							}

							if (item.description == null || item.description.trim().length() <= 0) {
								statement.bindNull(3);
							} else {
								statement.bindString(3, item.description);
							}

							if (item.caption == null || item.caption.trim().length() <= 0) {
								statement.bindNull(4);
							} else {
								statement.bindString(4, item.caption);
							}

							// sets ids
							if (item.tags == null || item.tags.trim().length() <= 0) {
								statement.bindNull(5);
							} else {
								statement.bindString(5, item.tags);
							}

							// sets titles
							if (item.mediaUrl == null
									|| item.mediaUrl.trim().length() <= 0) {
								statement.bindNull(6);
							} else {
								statement.bindString(6, item.mediaUrl);
							}

							// sets descriptions
							if (item.remoteId == null
									|| item.remoteId.trim().length() <= 0) {
								statement.bindNull(7);
							} else {
								statement.bindString(7, item.remoteId);
							}

							// width, height and orientation fill privacy, safety_level and hidden
							// as plain integers with no blank check.
							statement.bindLong(8, item.width);
							statement.bindLong(9, item.height);
							statement.bindLong(10, item.orientation);

							// Always pending when inserted
							statement.bindLong(11, 1);

							// true becomes 1, which deleteInstantUploads and the non-instant
							// filter of countFailedUploads key on.
							statement.bindLong(12, item.pending ? 1 : 0);

							if (item.setId == null || item.setId.trim().length() <= 0) {
								statement.bindNull(13);
							} else {
								statement.bindString(13, item.setId);
							}

							// The new rowid is written back into the item, as in the download
							// branch.
							item.id = (int) statement.executeInsert();
						} catch (SQLiteConstraintException e) { // the url already exists

						}

					}
					// Each iteration rebinds all 13 parameters, so one item's values are
					// overwritten before the next insert.
					statement.clearBindings();
				}

				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}
		}

	}

}
