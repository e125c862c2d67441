// Stand-in for the obfuscated scribe class org.a.d.k, an OAuth token with its secret
// (scribe 1.3.7: org.scribe.model.Token). It is a scribe Token, so it can be handed to
// scribe's OAuthService as it is.
package org.a.d;

import org.scribe.model.Token;

public class k extends Token {

	private static final long serialVersionUID = 1L;

	public k(String token, String secret) {
		super(token, secret);
	}

	/** Wraps a token returned by scribe. */
	public k(Token token) {
		super(token.getToken(), token.getSecret());
	}

	/** The token (getToken). */
	public String a() {
		return getToken();
	}

	/** The secret (getSecret). */
	public String b() {
		return getSecret();
	}
}
