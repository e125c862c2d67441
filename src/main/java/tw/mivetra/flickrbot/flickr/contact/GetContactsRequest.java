/*
 * Requests one page of the contact list with a signed GET and returns a ContactListParser for that
 * page.
 */
package tw.mivetra.flickrbot.flickr.contact;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GetContactsRequest extends FlickrRequest {
	public GetContactsRequest(Context context) {
		super(context);
	}

	public ContactListParser getContacts(int page, String filter, String sort) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.contacts.getList");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("page", Integer.toString(page));
		// per_page is fixed at 500, so the page number is the only paging input a caller controls.
		request.addQuerystringParameter("per_page", "500");
		request.addQuerystringParameter("sort", sort);
		// A null filter leaves the parameter out entirely, while sort is always added.
		if (filter != null)
			request.addQuerystringParameter("filter", filter);
		signRequest(request);
		Response response = request.send();
		ContactListParser parser = new ContactListParser();
		parser.parseResponse(handleResponse(response.getBody()));
		return parser;
	}
}
