/*
 * Lists contacts with recent uploads through a signed GET and returns a ContactListParser. The
 * filter is chosen from a flag, and the cutoff is counted back from the device clock.
 */
package tw.mivetra.flickrbot.flickr.contact;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GetRecentContactsRequest extends FlickrRequest {

	public GetRecentContactsRequest(Context context) {
		super(context);
	}

	public ContactListParser getRecentlyUploadedContacts(boolean friendsAndFamilyOnly) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.contacts.getListRecentlyUploaded");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		// true sends filter=ff and false sends filter=all, so the parameter is always present.
		if (friendsAndFamilyOnly)
			request.addQuerystringParameter("filter", "ff");
		else
			request.addQuerystringParameter("filter", "all");
		// The milliseconds are truncated to whole seconds before subtracting: at 100,000,999 ms
		// the cutoff is 100,000 - 82,800 = 17,200.
		long timeMillis = System.currentTimeMillis();
		// contacts who uploaded within the last 23 hours (in seconds)
		request.addQuerystringParameter("date_lastupload", Long.toString(timeMillis / 1000L - 82800L));
		signRequest(request);
		Response response = request.send();
		ContactListParser parser = new ContactListParser();
		parser.parseResponse(handleResponse(response.getBody()));
		return parser;
	}
}
