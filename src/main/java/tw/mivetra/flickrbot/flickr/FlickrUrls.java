/*
 * Turns the ids that replies give for photos, sets, galleries and people into image and page URLs.
 * Farm-hosted files are built through staticUrl, and web pages through the PHOTOS prefix. The
 * class also holds the small share and date helpers the screens use next to these URLs. Most
 * public methods are aliases that forward to one builder, so a change to a URL's shape belongs in
 * staticUrl, the three-argument buddyIconUrl or the page builders. The class keeps no state and
 * has no instances.
 */
package tw.mivetra.flickrbot.flickr;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

import tw.mivetra.flickrbot.dao.AllContextsSet;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.dao.PhotosetInfo;
import tw.mivetra.flickrbot.flickr.people.PersonInfo;

/**
 * Builds the service's URLs: static photo files
 * (https://farm{farm}.staticflickr.com/{server}/{id}_{secret}[_{size}].jpg), buddy icons, web
 * pages and videos; also the share intent and the date texts shown beside photos.
 */
public class FlickrUrls {

	/**
	 * Returned whenever a user or group has no icon server, so callers always get a loadable
	 * address.
	 */
	private static final String DEFAULT_BUDDY_ICON = "https://www.flickr.com/images/buddyicon.gif";

	/**
	 * Prefix of every web-page URL here; it ends in a slash, so the next segment is the owner,
	 * path alias or user id.
	 */
	private static final String PHOTOS = "https://www.flickr.com/photos/";

	/**
	 * Only static helpers; the private constructor stops instances.
	 */
	private FlickrUrls() { }

	private static String staticUrl(String farm, String server, String id, String secret, String size) {
		return "https://farm" + farm + ".staticflickr.com/" + server + "/" + id + "_" + secret
				+ (size == null ? "" : "_" + size) + ".jpg";
	}

	private static String photoUrl(Photo p, String size) {
		return staticUrl(p.farm, p.server, p.id, p.secret, size);
	}

	/** The grid thumbnail, 150 px square. */
	public static String getPhotoThumbUrl(Photo p) {
		return photoUrl(p, "q");
	}

	/**
	 * Gives the same square as getPhotoThumbUrl, and imageUrl below is one more name for it.
	 */
	public static String thumbnailUrl(Photo p) {
		return getPhotoThumbUrl(p);
	}

	public static String imageUrl(Photo p) {
		return getPhotoThumbUrl(p);
	}

	/** Medium, 500 px. */
	public static String getPhotoUrl(Photo p) {
		// No size suffix, so this is the file the service serves without one.
		return photoUrl(p, null);
	}

	public static String getSlideshowUrl(Photo p) {
		return getPhotoUrl(p);
	}

	/**
	 * The suffix letter picks the size: z, c, b, h and k for 640, 800, 1024, 1600 and 2048, as the
	 * method names give.
	 */
	public static String url640(Photo p) {
		return photoUrl(p, "z");
	}

	public static String url800(Photo p) {
		return photoUrl(p, "c");
	}

	public static String url1024(Photo p) {
		return photoUrl(p, "b");
	}

	public static String url1600(Photo p) {
		return photoUrl(p, "h");
	}

	public static String url2048(Photo p) {
		return photoUrl(p, "k");
	}

	/** The queued download's URL; the download service resolves the size it takes with getSizes. */
	public static String getDownloadUrl(Photo p) {
		// Always the 1024 suffix, whatever size the download ends up taking.
		return url1024(p);
	}

	public static String downloadUrl(Photo p) {
		return getDownloadUrl(p);
	}

	/** The site-size playable video. */
	public static String videoUrl(Photo p) {
		// A non-empty path alias replaces the owner id; a null or empty alias falls back to owner.
		String who = p.pathalias != null && p.pathalias.length() > 0 ? p.pathalias : p.owner;
		return PHOTOS + who + "/" + p.id + "/play/site/" + p.secret + "/";
	}

	/** A set's cover: its primary photo as a square. */
	public static String thumbUrl(PhotosetInfo set) {
		// PhotosetInfo, AllContextsSet and Gallery keep the farm as an int, so it is turned into
		// text here; Photoset already keeps it as a string.
		return staticUrl(Integer.toString(set.farm), set.server, set.primary, set.secret, "q");
	}

	public static String getThumbnailUrl(Photoset set) {
		return staticUrl(set.farm, set.server, set.primary, set.secret, "q");
	}

	public static String setCoverUrl(AllContextsSet set) {
		return staticUrl(Integer.toString(set.farm), set.server, set.primary, set.secret, "q");
	}

	public static String getPrimaryPhotoUrl(Gallery g) {
		return staticUrl(Integer.toString(g.primary_photo_farm), g.primary_photo_server, g.primary_photo_id,
				g.primary_photo_secret, "q");
	}

	/** A user's or group's icon; without an icon server ("0") the default icon. */
	public static String buddyIconUrl(String iconFarm, String iconServer, String nsid) {
		// Null, empty and "0" all mean there is no icon server; the farm and nsid are not looked
		// at then.
		if (iconServer == null || iconServer.length() == 0 || iconServer.equals("0")) {
			return DEFAULT_BUDDY_ICON;
		}
		return "https://farm" + iconFarm + ".staticflickr.com/" + iconServer + "/buddyicons/" + nsid + ".jpg";
	}

	/**
	 * buildBuddyIconUrl, iconUrl and getIconUrl with three arguments are plain aliases of
	 * buddyIconUrl.
	 */
	public static String buildBuddyIconUrl(String iconFarm, String iconServer, String nsid) {
		return buddyIconUrl(iconFarm, iconServer, nsid);
	}

	public static String iconUrl(String iconFarm, String iconServer, String nsid) {
		return buddyIconUrl(iconFarm, iconServer, nsid);
	}

	public static String getIconUrl(String iconFarm, String iconServer, String nsid) {
		return buddyIconUrl(iconFarm, iconServer, nsid);
	}

	public static String buddyIconUrl(PersonInfo person) {
		return buddyIconUrl(person.iconFarm, person.iconServer, person.nsid);
	}

	public static String buildBuddyIconUrl(PersonInfo person) {
		return buddyIconUrl(person);
	}

	public static String getBuddyIconUrl(PersonInfo person) {
		return buddyIconUrl(person);
	}

	/** An icon known only by its owner's id. */
	public static String iconUrl(String nsid) {
		// Needs only the id, no farm or server, so the default-icon check above does not apply
		// here.
		return "https://www.flickr.com/buddyicons/" + nsid + ".jpg";
	}

	public static String getPhotoPageUrl(String owner, String photoId, String pathAlias) {
		// Same alias rule as videoUrl: a non-empty pathAlias wins, otherwise owner is used.
		String who = pathAlias != null && pathAlias.length() > 0 ? pathAlias : owner;
		return PHOTOS + who + "/" + photoId + "/";
	}

	public static String photosetUrl(String userId, String setId) {
		// Takes the user id as given; there is no path-alias choice here.
		return PHOTOS + userId + "/sets/" + setId + "/";
	}

	public static String getSetUrl(String userId, String setId) {
		return photosetUrl(userId, setId);
	}

	/** Collection ids read "{user}-{id}"; the page takes the part after the dash. */
	public static String collectionUrl(String userId, String collectionId) {
		// "12-345" gives .../collections/345/. An id without a dash is used whole, because indexOf
		// gives -1 and substring(0) keeps everything.
		return PHOTOS + userId + "/collections/" + collectionId.substring(collectionId.indexOf('-') + 1) + "/";
	}

	/** Sends title and URL as one plain-text message, separated by a blank line. */
	public static void share(Activity activity, String title, String url) {
		// No chooser is wrapped around the intent, so the system resolves ACTION_SEND itself; the
		// activity only starts it.
		Intent it = new Intent();
		it.setAction(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + url);
		it.setType("text/plain");
		activity.startActivity(it);
	}

	/** A date and time from seconds since 1970. */
	public static String formatDate(long secs) {
		// Seconds are scaled to the milliseconds Date wants. The output follows the device's
		// locale and default time zone, as a medium date with a short time.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(secs * 1000L));
	}

	/** The same, from the seconds as text; text that is no number comes back as it is. */
	public static String formatDate(String secs) {
		try {
			// trim allows surrounding spaces. Null or non-numeric text lands in the catch and is
			// returned unchanged, so null gives null.
			return formatDate(Long.parseLong(secs.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			return secs;
		}
	}

	/** How long ago, e.g. "3 days ago", from seconds since 1970. */
	public static String relativeTime(long secs) {
		// Measured against the current time; the seconds become milliseconds first.
		return DateUtils.getRelativeTimeSpanString(secs * 1000L).toString();
	}
}
