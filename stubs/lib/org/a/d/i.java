// Stand-in for the obfuscated scribe class org.a.d.i, the reply to a request
// (scribe 1.3.7: org.scribe.model.Response, whose constructor is not public, so this wraps it).
package org.a.d;

import org.a.b.b_2;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Response;

public class i {

	private final Response response;

	public i(Response response) {
		this.response = response;
	}

	/** The body text (getBody). Read failures come out as a_2 or b_2. */
	public String b() {
		try {
			return response.getBody();
		} catch (OAuthException e) {
			throw b_2.from(e);
		}
	}
}
