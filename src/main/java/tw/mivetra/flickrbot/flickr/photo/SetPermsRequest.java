package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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

	public SetPermsParser setPerms(String photoId, int isPublic, int isFriend, int isFamily,
			int permComment, int permAddMeta) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.setPerms");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photo_id", photoId);
		request.c("is_public", Integer.toString(isPublic));
		request.c("is_friend", Integer.toString(isFriend));
		request.c("is_family", Integer.toString(isFamily));
		request.c("perm_comment", Integer.toString(permComment));
		request.c("perm_addmeta", Integer.toString(permAddMeta));
		signRequest(request);

		i response = request.c();
		SetPermsParser parser = new SetPermsParser();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
