package tw.mivetra.flickrbot.flickr.contact;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GetContactsRequest extends FlickrRequest {
	public GetContactsRequest(Context context) {
		super(context);
	}

	/**
	 * Page size is fixed at 500, so page 3 covers contacts 1001 to 1500. A null filter is left
	 * off, while sort is passed as given.
	 */
	public ContactListParser getContacts(int page, String filter, String sort) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.contacts.getList");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("page", Integer.toString(page));
		request.d("per_page", "500");
		request.d("sort", sort);
		if (filter != null)
			request.d("filter", filter);
		signRequest(request);
		i response = request.c();
		ContactListParser localContactListParser = new ContactListParser();
		localContactListParser.parseResponse(handleResponse(response.b()));
		return localContactListParser;
	}
}
