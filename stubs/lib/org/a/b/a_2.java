// Stand-in for the obfuscated scribe class org.a.b.a_2, the connection failure
// (scribe 1.3.7: org.scribe.exceptions.OAuthConnectionException). As in scribe it is a kind of
// the general OAuth error b_2, so callers catch a_2 before b_2. Unchecked.
package org.a.b;

public class a_2 extends b_2 {

	private static final long serialVersionUID = 1L;

	public a_2(String message, Throwable cause) {
		super(message, cause);
	}
}
