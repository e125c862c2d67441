/*
 * Builds a signed GET for one page of the interestingness list, sends it, and parses the reply
 * through InterestingnessResult into a PhotoList. The page size is read from the user's
 * preferences on every call, so a changed setting applies to the next page fetched.
 */
package tw.mivetra.flickrbot.flickr;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * Fetches one page of flickr.interestingness.getList.
 */
public class InterestingnessFetcher extends FlickrRequest {

	public InterestingnessFetcher(Context context) {
		super(context);
	}

	public InterestingnessResult fetch(int page) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.interestingness.getList");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		// These extras are the keys PhotoDeserializer reads. For example, url_o being present in
		// an entry is what marks that photo as downloadable.
		request.addQuerystringParameter("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.addQuerystringParameter("page", Integer.toString(page));
		request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		// Signing comes after every parameter is added, since the signature covers them.
		signRequest(request);

		Response response = request.send();
		InterestingnessResult parser = new InterestingnessResult();
		// The body goes through extractJson before parsing. A stat of fail leaves the result's
		// data null and its error set rather than throwing.
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
