/*
 * Base class for the REST requests. signRequest uses the signed-in account's token, and
 * extractJson strips the jsonFlickrApi(...) wrapper from a reply body. Replies are kept in a file
 * cache: readCache and saveCache map a key to a sanitized file name in cacheDir, and clearCache
 * deletes by name prefix. A subclass chooses its keys through getCacheKey or the class-name
 * prefix.
 */
package tw.mivetra.flickrbot.flickr;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

import tw.mivetra.flickrbot.FileUtils;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.oauth.FlickrOAuth;

/**
 * Base of the REST requests: signs them with the signed-in account's token, unwraps the
 * jsonFlickrApi(...) body, and keeps replies in a file cache by key.
 */
public class FlickrRequest {

	/**
	 * The opening of the body that extractJson strips.
	 */
	private static final String WRAPPER = "jsonFlickrApi(";

	protected Context context;

	public FlickrRequest(Context context) {
		this.context = context;
	}

	/**
	 * Signs the request with the signed-in account's token; a guest's request goes unsigned.
	 * Call it after every parameter is set. It does not send.
	 */
	public void signRequest(OAuthRequest request) {
		// A guest has no account, so nothing happens.
		FlickrAccount account = PrefsManager.getInstance(context).getLoggedInUser();
		if (account != null) {
			FlickrOAuth.getInstance(context).sendRequestAsync(
					new Token(account.auth_token, account.secret_token), request);
		}
	}

	/**
	 * Same as signRequest.
	 */
	public void sign(OAuthRequest request) {
		signRequest(request);
	}

	/**
	 * Same as signRequest.
	 */
	public void sendRequest(OAuthRequest request) {
		signRequest(request);
	}

	/**
	 * The JSON object text of a reply, without the jsonFlickrApi(...) wrapper.
	 */
	public String extractJson(String body) {
		// Trimmed first so surrounding whitespace does not hide the wrapper. For example,
		// jsonFlickrApi({"stat":"ok"}) becomes {"stat":"ok"}. A body that lacks either end is
		// returned trimmed but otherwise unchanged.
		String s = body.trim();
		if (s.startsWith(WRAPPER) && s.endsWith(")")) {
			s = s.substring(WRAPPER.length(), s.length() - 1);
		}
		return s;
	}

	public String handleResponse(String body) {
		return extractJson(body);
	}

	public String parseResponse(String body) {
		return extractJson(body);
	}

	protected String cacheKeyPrefix() {
		// Uses the runtime class name, so each subclass gets its own prefix.
		return getClass().getName() + "_";
	}

	protected String getCacheKey() {
		// Null means no single key; clearCache then uses the prefix instead.
		return null;
	}

	/**
	 * The external cache folder, the one the "clear cache" setting empties (ClearCacheTask);
	 * the internal one while external storage is not there.
	 */
	private File cacheDir() {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}

	private static String fileName(String key) {
		// Every character other than letters, digits, dot, underscore and hyphen becomes an
		// underscore, so "a/b?c" becomes "a_b_c" and keys map to flat file names.
		return key.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * The cached text under key, or null on a miss.
	 */
	public String readCache(String key) {
		File f = new File(cacheDir(), fileName(key));
		if (!f.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads until read returns -1 at end of file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Decoded as UTF-8, matching how saveCache writes.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read error counts as a miss.
			return null;
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	public String loadCache(String key) {
		return readCache(key);
	}

	public void saveCache(String key, String json) {
		File dir = cacheDir();
		OutputStream out = null;
		try {
			// If the folder cannot be made, the open below throws and is caught as a failed write.
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, fileName(key)));
			// Replaces any earlier entry under the same key.
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			// a failed write only costs a later cache miss
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * Drops the entries of this request: those under its key, or starting with its prefix.
	 */
	public void clearCache() {
		String key = getCacheKey();
		// The key or prefix goes through fileName so it matches the stored names. Matching is by
		// name prefix even for a key, so key "x" also removes "x2".
		String prefix = fileName(key != null ? key : cacheKeyPrefix());
		File[] files = cacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(prefix)) {
					f.delete();
				}
			}
		}
	}
}
