/*
 * Logs every uncaught exception with the name of the thread it came from. It then passes the
 * exception on to whatever default handler existed when this object was built.
 */
package tw.mivetra.flickrbot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an uncaught exception, then hands it to the handler that was in place before, which
 * reports it and ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(CrashHandler.class);

	/**
	 * Read once, when the object is constructed. Construct it before installing it as the default
	 * handler so this captures the earlier one. When it is null, logging is the only thing that
	 * happens.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		logger.error("Uncaught exception in " + thread.getName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
