/*
 * Sets up process-wide services when the application starts, in this order: crash reporting,
 * logging, a shared instance exposed by getInstance, a default uncaught exception handler and an
 * optional forced US locale. Logging sends root output at WARN to logcat. When external storage is
 * mounted and the log folder can be made, it also writes to a rolling file. Static helpers let
 * other code switch the root level, apply the locale and set a disabled flag.
 */
package tw.mivetra.flickrbot;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import b.a.a.a.f;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.b.a.z;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.Locale;

import org.slf4j.LoggerFactory;

import tw.mivetra.flickrbot.database.PrefsManager;

public class MyFlickrApp extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static z instance = null;
	private static boolean disabled = false;

	private static RollingFileAppender<ILoggingEvent> createFileAppender(Context ctx, LoggerContext loggerContext) {
		String filePath = getLogFilePath();
		String dirPath = getLogDir(ctx);

		RollingFileAppender<ILoggingEvent> rfa = null;
		if (filePath != null && dirPath != null) {
			// log + date +.zip
			String pattern = "/flickrbot.log.%d.zip";

			PatternLayoutEncoder ple = new PatternLayoutEncoder();
			ple.setContext(loggerContext);
			ple.setPattern("%d{HH:mm:ss.SSS} %-5level %logger{0} - %msg%n");
			ple.start();

			rfa = new RollingFileAppender<ILoggingEvent>();
			rfa.setAppend(true);
			rfa.setContext(loggerContext);
			rfa.setName("rollingfileappender");
			rfa.setFile(filePath);
			TimeBasedRollingPolicy<ILoggingEvent> rp = new TimeBasedRollingPolicy<ILoggingEvent>();
			rp.setFileNamePattern(dirPath + pattern);
			rp.setMaxHistory(3); // keep 3 days
			// The policy needs its parent and context before start. The appender needs the started
			// policy and encoder before its own start.
			rp.setParent(rfa);
			rp.setContext(loggerContext);
			rp.start();
			rfa.setRollingPolicy(rp);
			rfa.setEncoder(ple);
			rfa.start();
		}
		return rfa;
	}

	public static z getInstance() {
		return instance;
	}

	public static void applySavedLocale(Context ctx) {
		boolean forceUS = PrefsManager.getInstance(ctx).isForceUs();
		if (forceUS) {
			// Only the forced case changes anything; otherwise the current configuration stays as
			// it is.
			setLocale(ctx, Locale.US.getLanguage());
		}
	}

	private static void setLocale(Context ctx, String lang) {
		Configuration cfg = new Configuration();
		// An empty or null lang falls back to the default locale.
		if (!TextUtils.isEmpty(lang)) {
			cfg.locale = new Locale(lang);
		} else {
			cfg.locale = Locale.getDefault();
		}
		ctx.getResources().updateConfiguration(cfg, null);
	}

	public static boolean setRootLogLevel(Context ctx, boolean rootEnabled) {
		// ALL lets every level through, and false restores the WARN level set by initLogging. The
		// method always returns true.
		ch.qos.logback.classic.Logger logRoot = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
		if (rootEnabled) {
			logRoot.setLevel(Level.ALL);
		} else {
			logRoot.setLevel(Level.WARN);
		}
		return true;
	}

	public static void disableLogging() {
		disabled = true;
	}

	public static void initLogging(Context ctx) {
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		// reset drops earlier appenders and levels, so calling this again does not add duplicate
		// outputs.
		loggerContext.reset();

		RollingFileAppender<ILoggingEvent> rfa;
		rfa = createFileAppender(ctx, loggerContext);

		PatternLayoutEncoder ple = new PatternLayoutEncoder();
		ple.setContext(loggerContext);
		ple.setPattern("%msg%n");
		ple.start();

		LogcatAppender logcatAppender = new LogcatAppender();
		logcatAppender.setContext(loggerContext);
		logcatAppender.setEncoder(ple);
		logcatAppender.start();

		ch.qos.logback.classic.Logger logRoot = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
		logRoot.setLevel(Level.WARN);
		logRoot.addAppender(logcatAppender);

		// Without storage the file appender is null and output goes to logcat only.
		if (rfa != null) {
			logRoot.addAppender(rfa);
		}

	}

	private static String getLogDir(Context ctx) {
		String path = null;
		String state = Environment.getExternalStorageState();

		try {
			if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
				File dir = ctx.getExternalFilesDir("logs");
				if (dir != null) {
					// Usable only if the folder exists or can be created; otherwise path stays
					// null and file logging is skipped.
					if (dir.exists() || dir.mkdirs()) {
						path = dir.getAbsolutePath();
					}
				}
			}
		} catch (NullPointerException e) {
		}
		return path;
	}

	public static boolean isEnabled() {
		return !disabled;
	}

	private static String getLogFilePath() {
		String res = null;
		String state = Environment.getExternalStorageState();
		// Any NullPointerException from the storage calls is swallowed and yields null.
		try {
			if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
				res = new File(Environment.getExternalStorageDirectory(), "flickrbot.log").getAbsolutePath();
			}
		} catch (NullPointerException e) {
		}
		return res;
	}

	private CrashHandler crashHandler;

	@Override
	public void onCreate() {
		super.onCreate();

		f.a(this, new Crashlytics());

		initLogging(this);

		instance = z.a(this);

		crashHandler = new CrashHandler();
		// Replaces the default handler for uncaught exceptions on every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		// apply the saved locale immediately
		applySavedLocale(this);
	}

}
