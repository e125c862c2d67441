// Stand-in for Picasso's request builder as the obfuscated code calls it (Picasso 2.5.2:
// com.squareup.picasso.RequestCreator). The obfuscated class name never appears in the app's
// source, so it has a plain one here. Every call is handed on to Picasso.
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RequestBuilder {

	// Picasso holds targets weakly; these are held here until their load ends.
	private static final Set<Target> pending = Collections.synchronizedSet(new HashSet<Target>());

	private final z loader;
	private final RequestCreator creator;
	private final String uri;

	RequestBuilder(z loader, RequestCreator creator, String uri) {
		this.loader = loader;
		this.creator = creator;
		this.uri = uri;
	}

	/** into(ImageView). */
	public void a(ImageView view) {
		creator.into(view);
	}

	/** The plain name some callers use; same as a(ImageView). */
	public void into(ImageView view) {
		a(view);
	}

	/** resizeDimen(int, int): size from two dimension resources. */
	public RequestBuilder a(int widthRes, int heightRes) {
		creator.resizeDimen(widthRes, heightRes);
		return this;
	}

	/** centerCrop(). */
	public RequestBuilder b() {
		creator.centerCrop();
		return this;
	}

	/** get(): loads at once; not on the main thread. */
	public Bitmap c() throws IOException {
		return creator.get();
	}

	/** The bitmap already in the memory cache for this address, or null. Loads nothing. */
	public Bitmap d() {
		if (uri == null) {
			return null;
		}
		// Picasso's RequestCreator has no call that reads the memory cache without loading; this
		// one relies on MemoryCache's look-up of keys by address.
		return loader.cache.peek(uri);
	}

	/** fetch(): loads into the caches only. */
	public void e() {
		creator.fetch();
	}

	/** The plain name some callers use; same as e(). */
	public void fetch() {
		e();
	}

	/** into(Target). */
	public void a(final as target) {
		Target t = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				pending.remove(this);
				target.a(bitmap, af.from(from));
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				pending.remove(this);
				target.a(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				target.b(placeHolderDrawable);
			}
		};
		pending.add(t);
		creator.into(t);
	}
}
