// Stand-in for the obfuscated Picasso interface com.b.a.as, a load target that is not a view
// (Picasso 2.5.2: com.squareup.picasso.Target).
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface as {

	/** The bitmap arrived (onBitmapLoaded). */
	void a(Bitmap bitmap, af from);

	/** The load failed (onBitmapFailed). */
	void a(Drawable errorDrawable);

	/** The load is about to start (onPrepareLoad). */
	void b(Drawable placeholder);
}
