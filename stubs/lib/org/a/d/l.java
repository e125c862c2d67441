// Stand-in for the obfuscated scribe enum org.a.d.l, the HTTP verb
// (scribe 1.3.7: org.scribe.model.Verb). Only the verbs the app uses.
package org.a.d;

import org.scribe.model.Verb;

public enum l {
	GET,
	POST;

	/** The same verb in scribe's own enum. */
	public Verb toVerb() {
		return Verb.valueOf(name());
	}
}
