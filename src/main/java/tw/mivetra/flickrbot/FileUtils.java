/*
 * Stateless helpers for file work: choosing a cache directory, turning arbitrary text into a file
 * name, reading an extension, and closing streams or HTTP connections while ignoring IOException.
 * The name, extension and close helpers all return quietly on null input.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class FileUtils {

	/**
	 * Prefers the external cache directory when external storage is mounted and falls back to
	 * internal cache; it returns null only when neither is available.
	 */
	public static String getCacheDirPath(Context c) {

		// first check external cache dir
		File dir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = c.getExternalCacheDir();
		}

		if (dir == null) {
			dir = c.getCacheDir();
		}

		if (dir == null) return null;
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath();
	}

	public static String sanitizeFileName(String name) {
		if (name == null) return null;
		// Drops characters unsafe in file names and turns & { } : into underscores; e.g. "a:b?.."
		// becomes "a_b.." and then "a_b" once trailing dots are stripped.
		String clean = name.replaceAll("\\\\|\\?|\\*|<|\"|>|\\+|\\[|\\]|/|!|'|;|\\|", "");
		clean = clean.replaceAll("&|\\{|\\}|:", "_");
		while (clean.endsWith("."))
			clean = clean.substring(0, clean.length() - 1);
		// A blank result becomes "_", so the returned name is never empty.
		if (clean.trim().length() == 0) clean = "_";
		return clean.trim();
	}

	public static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeQuietly(OutputStreamWriter fw) {
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeQuietly(Reader in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static void disconnectQuietly(URLConnection conn) {
		if (conn != null) {
			// Only HTTP connections are disconnected; other connection types are left alone.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
	}

	public static String getFileExtension(String name) {
		if (name == null) return "";
		int pos = name.lastIndexOf(".");
		// Keeps the dot and uses the last one: "a.tar.gz" gives ".gz", and a name with no dot
		// gives "".
		return pos < 0 ? "" : name.substring(pos, name.length());
	}
}
