/*
 * Runs queued uploads one at a time. Each start command takes the shared wake lock and goes with
 * its start id to a handler on a private thread, and each upload runs as an UploadTask on a
 * single-thread executor. startFirstJob and processNextJob take the next item from the database
 * and keep the first and current ids and a success count in preferences. On an empty queue those
 * become a result notification, the wakeup alarm is cancelled, the wake lock is dropped and
 * idleStopper is posted. Job outcomes are written to the database and broadcast locally, and the
 * plugged flag gates jobs in shouldRunJob.
 */
package tw.mivetra.flickrbot.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MainActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.VideoUtils;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

public class UploadService extends Service {

	final static Logger logger = LoggerFactory.getLogger( UploadService.class.getSimpleName() );

	/**
	 * Shared by all instances; delayed idle stops are posted here, and onStartCommand removes a
	 * pending idleStopper so a new command keeps the service alive.
	 */
	final static Handler handler = new Handler();
	/**
	 * Created lazily by acquireWakeLock and shared by the process; it is reference counted, and
	 * the isHeld checks keep at most one acquire outstanding.
	 */
	private static WakeLock wakeLock = null;

	/**
	 * The start id of the last handled message, which WakeLockReleaseTask hands to stopSelf;
	 * -1 until the first one.
	 */
	volatile int batteryStatus = -1;
	boolean plugged = false;
	/**
	 * Set when an UploadTask is submitted and cleared only when processNextJob finds the queue
	 * empty.
	 */
	boolean jobRunning = false;
	boolean notifyOnFinish = false;
	/**
	 * If any of these three flags is set, the next processNextJob call clears all of them and
	 * scans the queue again from 0.
	 */
	boolean skipCurrent = false;
	boolean cancelRequested = false;
	boolean retryRequested = false;
	Notification ongoingNotification = null;

	private final BroadcastReceiver batteryReceiver = new BatteryReceiver( this );

	private volatile Looper looper;
	private volatile UploadServiceHandler serviceHandler;
	/**
	 * A pool of one thread, so at most one UploadTask runs at a time; it is shut down in
	 * onDestroy.
	 */
	volatile ExecutorService executor;

	/**
	 * Posted five seconds after the queue runs dry and removed on every new start command.
	 */
	final Runnable idleStopper = new WakeLockReleaseTask( this );

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		HandlerThread thread = new HandlerThread( getClass().getSimpleName() );
		thread.start();

		executor = Executors.newFixedThreadPool( 1 );

		looper = thread.getLooper();
		serviceHandler = new UploadServiceHandler( this, looper );

		NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		// Clears a result notification from an earlier run; showResultNotification uses the same
		// id.
		notificationManager.cancel( 2698193 );

		IntentFilter filter = new IntentFilter( Intent.ACTION_BATTERY_CHANGED );
		// Battery change is a sticky broadcast, so registerReceiver returns the latest battery
		// intent at once and the plug state is known before any change arrives.
		Intent batteryIntent = registerReceiver( batteryReceiver, filter );

		plugged = isPluggedIn( batteryIntent );

		logger.info( "Service started" );
	}

	@Override
	public void onDestroy() {

		// Releases the shared lock if a command or job left it held, so the device can sleep once
		// the service is gone.
		WakeLock wakelock = acquireWakeLock( getApplicationContext() );
		if ( wakelock != null ) {
			if ( wakelock.isHeld() ) {
				wakelock.release();
			}
		}

		unregisterReceiver( batteryReceiver );
		// Stops the handler thread; messages still queued on it are discarded.
		looper.quit();

		executor.shutdown();

		logger.info( "Service stopped" );
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Kept held until processNextJob releases it, so the device stays awake while the handler
		// thread takes the message.
		WakeLock wl = acquireWakeLock( getApplicationContext() );
		if ( wl != null ) {
			if ( ! wl.isHeld() ) {
				wl.acquire();
			}
		}

		handler.removeCallbacks( idleStopper );
		Message msg = serviceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		// The work runs on the handler thread, not the main thread that calls onStartCommand.
		serviceHandler.sendMessage(msg);

		// START_STICKY lets the system recreate the service after it is killed and call
		// onStartCommand with a null intent.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		logger.warn("Service is forced stopped. Restart it." );

		Context context = getApplicationContext();
		if ( context != null ) {
			long now = System.currentTimeMillis();

			AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
			Intent i = new Intent( context, UploadService.class );
			// Type 4 is the same value DownloadHandler gives a null intent.
			i.putExtra( "tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 4 );

			int ID = 1111;
			PendingIntent pi = PendingIntent.getService( context, ID, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE );

			// From API 19 a plain set may be deferred, so setExact keeps the restart about two
			// seconds out.
			if ( Build.VERSION.SDK_INT >= 19 ) {
				am.setExact(AlarmManager.RTC_WAKEUP, now + 2000, pi );
			}
			else {
				am.set( AlarmManager.RTC_WAKEUP, now + 2000, pi );
			}
		}

		super.onTaskRemoved( rootIntent );
	}

	/**
	 * Takes the lock before startService so the device cannot sleep before onStartCommand runs;
	 * onStartCommand then finds it held and does not acquire it again.
	 */
	public static void startWithWakeLock(Context context, Intent intent) {
		WakeLock wl = acquireWakeLock( context.getApplicationContext() );
		if ( wl != null && ! wl.isHeld() ) {
			wl.acquire();
		}
		context.startService( intent );
	}

	/**
	 * Only USB or AC power counts; a null intent, a missing extra (-1) or any other plug type
	 * gives false.
	 */
	final boolean isPluggedIn(Intent intent) {
		boolean ac = false;
		if ( intent != null ) {
			int plugged = intent.getIntExtra( BatteryManager.EXTRA_PLUGGED, -1 );

			boolean usb = ( plugged == BatteryManager.BATTERY_PLUGGED_USB);
			boolean ac_charging = ( plugged == BatteryManager.BATTERY_PLUGGED_AC);

			ac = usb || ac_charging;
		}
		return ac;
	}

	/**
	 * Synchronized on the service, so two calls never interleave the queue read and the preference
	 * updates.
	 */
	final synchronized void processNextJob(FlickrDatabaseHelper db, int last) {

		// After a skip, cancel or retry, the scan starts again from id 0 instead of from last.
		if ( skipCurrent || cancelRequested || retryRequested ) {
			skipCurrent = cancelRequested = retryRequested = false;
			last = 0;
		}

		PrefsManager pm = PrefsManager.getInstance( this );
		SharedPreferences app_prefs = pm.getPrefs();
		UploadItem item = db.takeNextUpload( last );

		if ( item == null ) {
			boolean showToast = pm.isBackupNotification( pm.getLoggedInUser() );

			// UP_BEGIN and UP_RUNNING give countFailedUploads the id range of this run; all three
			// values are read before they are removed below, so the next run starts fresh.
			int begin = app_prefs.getInt( "tw.mivetra.flickrbot.UploadService.UP_BEGIN", 0 );
			int end = app_prefs.getInt( "tw.mivetra.flickrbot.UploadService.UP_RUNNING", 0 );
			int ok_cnt = app_prefs.getInt( "tw.mivetra.flickrbot.UploadService.UP_OK_CNT", 0 );

			SharedPreferences.Editor editor = app_prefs.edit();
			editor.remove( "tw.mivetra.flickrbot.UploadService.UP_BEGIN" );
			editor.remove( "tw.mivetra.flickrbot.UploadService.UP_RUNNING" );
			editor.remove( "tw.mivetra.flickrbot.UploadService.UP_OK_CNT" );
			editor.apply();

			logger.info("No more jobs > begin: {} -> {}", begin, end);
			int fail_cnt = FlickrDatabaseHelper.getInstance( this ).countFailedUploads( begin, end, showToast );
			// Example: ok_cnt 3 and fail_cnt 1 with either flag set shows the summary; if both
			// counts are 0, nothing is shown even when notifyOnFinish is set.
			if ( (notifyOnFinish || showToast) && ( ok_cnt>0 || fail_cnt>0 ) ) {
				showResultNotification(ok_cnt, fail_cnt);
			}

			jobRunning = false;
			notifyOnFinish = false; // reset
			cancelWakeup();
			// The service stops five seconds later unless a new start command removes idleStopper
			// first.
			handler.postDelayed(  idleStopper, 5000 );

			WakeLock wl = acquireWakeLock( getApplicationContext() );
			if ( wl != null ) {
				if ( wl.isHeld() ) {
					wl.release();
				}
			}
		}

		else {
			logger.info("Continue next job > {}", item.id);
			SharedPreferences.Editor editor = app_prefs.edit();
			// With last 0 both range keys are dropped, so a later summary reads their default 0;
			// otherwise UP_RUNNING moves to the new item.
			if ( last == 0 ) {
				editor.remove( "tw.mivetra.flickrbot.UploadService.UP_BEGIN" );
				editor.remove( "tw.mivetra.flickrbot.UploadService.UP_RUNNING" );
			}
			else {
				editor.putInt( "tw.mivetra.flickrbot.UploadService.UP_RUNNING" , item.id );
			}
			editor.apply();

			jobRunning = true;
			UploadTask task = new UploadTask( UploadService.this, item );
			executor.submit( task );
		}
	}


	/**
	 * Returns whether item may upload now. backup_type is the user's photo or video count setting:
	 * 0 drops the item, 2 allows it only when n is 1, and any other value allows it. When the
	 * while-charging setting is on and plugged is false, nothing runs. Example: a photo with count
	 * 2 on a plugged device with n 3 gives false.
	 */
	boolean shouldRunJob(PrefsManager pm, int n, UploadItem item)
	{

		boolean priority = pm.isBackupWhileCharging( pm.getLoggedInUser() );
		int backup_type;

		if ( VideoUtils.isVideo(item.filePath) ) {
			backup_type = pm.getBackupVideosCount( pm.getLoggedInUser() );
		}
		else {
			backup_type = pm.getBackupPhotosCount( pm.getLoggedInUser() );
		}

		// this kind of file is not backed up: drop it from the queue
		if ( backup_type == 0 ) {
			FlickrDatabaseHelper.getInstance( this ).deleteQueueItem( item.id, false );
			return false;
		}

		if ( ! plugged & priority ) {
			return false;
		}

		else if ( backup_type == 2 ) {
			return  n == 1;
		}

		else {
			return true;
		}
	}

	/**
	 * Returns the single shared lock, creating it on the first call; it does not acquire it, which
	 * is left to callers.
	 */
	static synchronized WakeLock acquireWakeLock(Context context) {
		if ( wakeLock == null ) {
			PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
			wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "tw.mivetra.flickrbot.UploadService" );
			wakeLock.setReferenceCounted( true );
		}
		return wakeLock;
	}

	/**
	 * On API 19 and above, sets a one-shot exact alarm ten seconds out that sends type 9999 to
	 * this service; below 19 nothing is scheduled.
	 */
	final void scheduleWakeup() {
		if ( Build.VERSION.SDK_INT >= 19 ) {
			Context context = getApplicationContext();
			if ( context != null ) {
				long now = System.currentTimeMillis();

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(context, UploadService.class);
				i.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 9999);

				int ID = 1999;
				PendingIntent pi = PendingIntent.getService(context, ID, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

				if (Build.VERSION.SDK_INT >= 19) {
					am.setExact(AlarmManager.RTC_WAKEUP, now + 10000, pi);
				}
			}
		}

	}

	/**
	 * Builds the PendingIntent again with the same request code 1999 and target, so the system
	 * matches and cancels the alarm from scheduleWakeup; extras play no part in that match.
	 */
	final void cancelWakeup() {
		if ( Build.VERSION.SDK_INT >= 19 ) {

			Context context = getApplicationContext();
			if ( context != null ) {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(context, UploadService.class);
				i.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 9999);

				int ID = 1999;
				PendingIntent pi = PendingIntent.getService(context, ID, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

				am.cancel(pi);
			}
		}
	}

	/**
	 * Shows the end-of-run summary under id 2698193, which onCreate cancels; a warning icon and
	 * the failure text are used when fail is above 0.
	 */
	private void showResultNotification(int ok, int fail)
	{
		NotificationManager nm = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

		Intent resultIntent = new Intent( this, MainActivity.class );
		resultIntent.putExtra( "tw.mivetra.flickrbot.EXTRA_MENU_INDEX",	9001002 );

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack( MainActivity.class );
		stackBuilder.addNextIntent( resultIntent );

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		String ticker = getString( R.string.noti_uploading_complete );

		builder.setTicker( ticker )
				.setWhen( System.currentTimeMillis() )
				.setAutoCancel( true )
				.setContentIntent( resultPendingIntent );

		if ( fail > 0 ) {
			builder.setSmallIcon( android.R.drawable.stat_sys_warning );
		}
		else {
			builder.setSmallIcon(  android.R.drawable.stat_sys_upload_done );
		}

		Notification notification = builder.build();

		notification.contentView = new RemoteViews( getPackageName(), R.layout.notification_progress );
		notification.contentView.setTextViewText( R.id.title, ticker );

		String msg;
		if ( fail > 0 ) {
			// The string's #fail# placeholder becomes the count; for example, fail 2 puts 2 in its
			// place.
			msg = getString( R.string.noti_uploading_result ).replace( "#fail#", Integer.toString( fail ) );;
		}
		else {
			msg = getString( R.string.noti_result_ok );
		}
		notification.contentView.setTextViewText( R.id.content, msg );
		// The progress layout is reused here, so its bar is hidden for the summary.
		notification.contentView.setViewVisibility( R.id.progress, View.GONE );

		nm.notify( 2698193, notification );
	}

	/**
	 * Builds the ongoing upload notification that cannot be swiped away; the custom view gets the
	 * layout, but no text is set here.
	 */
	final Notification buildOngoingNotification()
	{
		Intent activityIntent = new Intent( this, MainActivity.class );
		activityIntent.putExtra( "tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 9001002 );

		TaskStackBuilder stackBuilder = TaskStackBuilder.create( this );
		stackBuilder.addParentStack( MainActivity.class );
		stackBuilder.addNextIntent( activityIntent );

		PendingIntent pi = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

		NotificationCompat.Builder builder = new NotificationCompat.Builder( this );

		String ticker = getString( R.string.noti_uploading);

		builder.setTicker( ticker )
				.setSmallIcon(  android.R.drawable.stat_sys_upload )
				.setWhen( System.currentTimeMillis() )
				.setOngoing( true )
				.setContentIntent( pi );

		Notification notification = builder.build();

		notification.contentView = new RemoteViews( getPackageName(), R.layout.notification_progress );

		return notification;
	}

	/**
	 * Starts a run from the head of the queue; both range keys get the first item's id,
	 * processNextJob later moves UP_RUNNING, and reads both at the end.
	 */
	final void startFirstJob()
	{
		FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance( this );
		UploadItem item = db.takeNextUpload( 0 );

		if ( item == null ) {
			// An empty queue cancels the wakeup alarm and schedules the idle stop without starting
			// a job.
			cancelWakeup();
			handler.postDelayed(idleStopper, 5000);
		}

		else {
			PrefsManager pm = PrefsManager.getInstance( this );
			SharedPreferences.Editor editor = pm.getPrefs().edit();
			editor.putInt( "tw.mivetra.flickrbot.UploadService.UP_BEGIN", item.id );
			editor.putInt( "tw.mivetra.flickrbot.UploadService.UP_RUNNING", item.id );
			editor.apply();

			logger.info("Initiating job -> {}", item.id);
			jobRunning = true;
			UploadTask task = new UploadTask( UploadService.this, item );
			executor.submit(task);
		}
	}

	/**
	 * An id of -1 sends the action with no extras; otherwise status carries the codes the mark
	 * methods below use: 4 for success, -1 for an error, 3 for a failure.
	 */
	@SuppressWarnings("deprecation")
	final void broadcastJobState(int id, int progress, int total, int status, String memo) {
		Intent i = new Intent( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_BROADCAST" );

		if ( id != -1 ) {
			i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_ID", id );
			i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TYPE", false );
			i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_PROGRESS", progress );
			i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TOTAL_SIZE", total );
			i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_STATUS", status );
			i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_MEMO", memo );
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast( i );
	}

	/**
	 * Sends the same action with only the type and the reload flag and no item id.
	 */
	final void broadcastReload() {
		Intent i = new Intent( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_BROADCAST" );
		i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TYPE", false );
		i.putExtra( "tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_RELOAD", true );
		LocalBroadcastManager.getInstance(this).sendBroadcast( i );
	}

	/**
	 * Adds the success to UP_OK_CNT for the end-of-run summary by reading and writing it back (3
	 * becomes 4), then removes the item from the queue.
	 */
	void markJobSucceeded(FlickrDatabaseHelper db, UploadItem item)
	{
		SharedPreferences pref = PrefsManager.getInstance( this ).getPrefs();
		int ok_cnt = pref.getInt( "tw.mivetra.flickrbot.UploadService.UP_OK_CNT", 0 );
		pref.edit().putInt( "tw.mivetra.flickrbot.UploadService.UP_OK_CNT", ++ok_cnt ).apply();
		
		db.deleteQueueItem( item.id, false );
		broadcastJobState( item.id, -1, -1, 4, null );
	}

	/**
	 * Keeps the item in the database with status -1 and the error text as memo, so it is not
	 * counted as a success.
	 */
	void markJobError(FlickrDatabaseHelper db, UploadItem item, String ermsg) {
		db.setDownloadStatusWithMemo( item.id, -1, ermsg, false );
		broadcastJobState( item.id, -1, -1, -1, ermsg );
	}

	/**
	 * Sets status 3 on the item and broadcasts it without a memo.
	 */
	void markJobFailed(FlickrDatabaseHelper db, int id) {
		db.setStatus(id, 3, false );
		broadcastJobState( id, -1, -1, 3, null );
	}

	/**
	 * Replaces a stored photoset id with setId when the stored id equals item.tags. Pending items
	 * use the backup set, either the date set or the default set depending on the account setting.
	 * Other items use the upload default set, and the changed set is saved back as JSON.
	 */
	void updatePhotosetId(UploadItem item, String setId, FlickrAccount account)
	{
		PrefsManager pm = PrefsManager.getInstance( this );
		if ( item.pending ) {
			Photoset s;
			if ( pm.isBackupDefaultSetByDate(account) ) {
				s = pm.getBackupDateSet(account);
			}
			else {
				s = pm.getBackupDefaultSet(account);
			}
			if ( s != null && s.id != null && s.id.equals( item.tags ) ) {
				s.id = setId;
				if ( pm.isBackupDefaultSetByDate(account) ) {
					pm.setBackupDateSet( account, JsonUtils.toJson2(s) );
				}
				else {
					pm.setBackupDefaultSet(account, JsonUtils.toJson2(s));
				}
			}
		}
		else {
			Photoset s = pm.getUpDefaultSet(account);
			if ( s != null && s.id != null && s.id.equals( item.tags ) ) {
				s.id = setId;
				pm.setUpDefaultSet(account, JsonUtils.toJson2(s));
			}
		}
	}

}
