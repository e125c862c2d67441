// Stand-in for the obfuscated Picasso class com.b.a.z, the image loader
// (Picasso 2.5.2: com.squareup.picasso.Picasso). Every call is handed on to Picasso.
package com.b.a;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.File;

public class z {

	private static z instance;

	final Picasso picasso;
	final MemoryCache cache;

	private z(Picasso picasso, MemoryCache cache) {
		this.picasso = picasso;
		this.cache = cache;
	}

	/** The one loader of the process (Picasso.with). */
	public static synchronized z a(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			if (app == null) {
				app = context;
			}
			// This stub sizes the cache at a seventh of Runtime.maxMemory(), while Picasso's
			// default takes a seventh of the activity manager's memory class.
			MemoryCache cache = new MemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 7,
					Integer.MAX_VALUE));
			// This is not Picasso.with's singleton, so code that calls Picasso.with gets another
			// loader with its own cache.
			Picasso picasso = new Picasso.Builder(app).memoryCache(cache).build();
			instance = new z(picasso, cache);
		}
		return instance;
	}

	/** load(String): an address or a file path. */
	public RequestBuilder a(String path) {
		return new RequestBuilder(this, picasso.load(path), path);
	}

	/** load(File). */
	public RequestBuilder a(File file) {
		return new RequestBuilder(this, picasso.load(file), file == null ? null : Uri.fromFile(file).toString());
	}

	/** load(Uri). */
	public RequestBuilder a(Uri uri) {
		return new RequestBuilder(this, picasso.load(uri), uri == null ? null : uri.toString());
	}

	/** The plain name some callers use; same as a(String). */
	public RequestBuilder load(String path) {
		return a(path);
	}
}
