// Picasso's memory cache with a look-up by image address, for RequestBuilder.d(). Part of the
// stand-in for the obfuscated Picasso names com.b.a.* (Picasso 2.5.2); not a name the app uses.
package com.b.a;

import android.graphics.Bitmap;

import com.squareup.picasso.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

class MemoryCache extends LruCache {

	private static final int MAX_KEYS = 1000;

	// Keys stored lately, oldest first. Keys that the cache has dropped since are removed when met.
	private final LinkedHashSet<String> keys = new LinkedHashSet<String>();

	MemoryCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	public void set(String key, Bitmap bitmap) {
		super.set(key, bitmap);
		synchronized (keys) {
			keys.remove(key);
			keys.add(key);
			// Only the latest 1000 keys are kept, so peek can miss a bitmap LruCache still holds,
			// unlike Picasso's cache, which is bounded only by bytes.
			if (keys.size() > MAX_KEYS) {
				Iterator<String> it = keys.iterator();
				it.next();
				it.remove();
			}
		}
	}

	/**
	 * The cached bitmap of an image address, or null. Picasso's keys start with the address
	 * (Cache.clearKeyUri drops entries by it); a key that goes on after the address must go on
	 * with a separator, not with more of an address.
	 */
	Bitmap peek(String uri) {
		List<String> found = new ArrayList<String>();
		synchronized (keys) {
			for (String key : keys) {
				if (key.startsWith(uri)
						&& (key.length() == uri.length() || key.charAt(uri.length()) <= ' ')) {
					found.add(key);
				}
			}
		}
		for (int n = found.size() - 1; n >= 0; n--) {
			Bitmap bitmap = get(found.get(n));
			if (bitmap != null) {
				return bitmap;
			}
			synchronized (keys) {
				keys.remove(found.get(n));
			}
		}
		return null;
	}
}
