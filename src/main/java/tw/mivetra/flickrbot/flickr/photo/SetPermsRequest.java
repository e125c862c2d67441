/*
 * Builds, signs and sends one setPerms POST, then hands the reply body to a new SetPermsParser and
 * returns that parser holding the result. Method and format go in the query string, while the
 * photo id and the five values go in the form body. Every parameter is added before signRequest,
 * because an OAuth 1.0a signature is computed over the parameters present when it is made.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Sets who can see a photo and who can comment on it or add notes and tags
 * (flickr.photos.setPerms), sent as POST. Flags are 0/1, permissions 0 (owner) to 3 (anybody).
 */
public class SetPermsRequest extends FlickrRequest {

	public SetPermsRequest(Context context) {
		super(context);
	}

	/**
	 * Each int is sent as its decimal text unchanged, with no range check here. send is a blocking
	 * scribe call, so this method belongs on a background thread.
	 */
	public SetPermsParser setPerms(String photoId, int isPublic, int isFriend, int isFamily,
			int permComment, int permAddMeta) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.setPerms");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		request.addBodyParameter("is_public", Integer.toString(isPublic));
		request.addBodyParameter("is_friend", Integer.toString(isFriend));
		request.addBodyParameter("is_family", Integer.toString(isFamily));
		request.addBodyParameter("perm_comment", Integer.toString(permComment));
		request.addBodyParameter("perm_addmeta", Integer.toString(permAddMeta));
		// Signing must come after the last addBodyParameter; a parameter added later would not be
		// covered by the signature.
		signRequest(request);

		Response response = request.send();
		SetPermsParser parser = new SetPermsParser();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
