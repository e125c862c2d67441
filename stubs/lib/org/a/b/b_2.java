// Stand-in for the obfuscated scribe class org.a.b.b_2, the general OAuth error
// (scribe 1.3.7: org.scribe.exceptions.OAuthException). Unchecked, like scribe's.
package org.a.b;

import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.exceptions.OAuthException;

public class b_2 extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public b_2(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Turns an exception thrown by scribe into the name the app catches: a connection failure
	 * becomes a_2, any other OAuth failure b_2. The message is kept.
	 */
	public static b_2 from(OAuthException e) {
		if (e instanceof OAuthConnectionException) {
			return new a_2(e.getMessage(), e);
		}
		return new b_2(e.getMessage(), e);
	}
}
