// Stand-in for the obfuscated Picasso enum com.b.a.af, where a bitmap came from
// (Picasso 2.5.2: com.squareup.picasso.Picasso.LoadedFrom).
package com.b.a;

import com.squareup.picasso.Picasso;

public enum af {
	MEMORY,
	DISK,
	NETWORK;

	static af from(Picasso.LoadedFrom from) {
		return valueOf(from.name());
	}
}
