package tw.mivetra.flickrbot.flickr.contact;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GetRecentContactsRequest extends FlickrRequest {

	public GetRecentContactsRequest(Context context) {
		super(context);
	}

	public ContactListParser getRecentlyUploadedContacts(boolean friendsAndFamilyOnly) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.contacts.getListRecentlyUploaded");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		// The filter is always set: "ff" when friendsAndFamilyOnly is true, otherwise "all".
		if (friendsAndFamilyOnly)
			request.d("filter", "ff");
		else
			request.d("filter", "all");
		// timeMillis / 1000 turns milliseconds into seconds. With 1,700,000,000,000 ms the bound
		// is 1,700,000,000 − 82,800 = 1,699,917,200.
		long timeMillis = System.currentTimeMillis();
		// contacts who uploaded within the last 23 hours (in seconds)
		request.d("date_lastupload", Long.toString(timeMillis / 1000L - 82800L));
		signRequest(request);
		i response = request.c();
		ContactListParser localContactListParser = new ContactListParser();
		localContactListParser.parseResponse(handleResponse(response.b()));
		return localContactListParser;
	}
}
