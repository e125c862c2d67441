// Stand-in for the obfuscated scribe class org.a.d.c, an OAuth request
// (scribe 1.3.7: org.scribe.model.OAuthRequest). It is a scribe OAuthRequest, so
// OAuthService.signRequest(k, c) signs it as it is.
package org.a.d;

import org.a.b.b_2;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;

public class c extends OAuthRequest {

	public c(l verb, String url) {
		super(verb.toVerb(), url);
	}

	/** Adds a query-string parameter (addQuerystringParameter). */
	public void d(String key, String value) {
		addQuerystringParameter(key, value);
	}

	/** Adds a form-body parameter (addBodyParameter); scribe sends these for POST only. */
	public void c(String key, String value) {
		addBodyParameter(key, value);
	}

	/** Sends the request (send). A connection failure throws a_2, any other OAuth failure b_2. */
	public i c() {
		try {
			return new i(send());
		} catch (OAuthException e) {
			throw b_2.from(e);
		}
	}
}
