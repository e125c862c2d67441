// Stand-in for the photo service, used by the tests and the start command: the REST methods at
// /services/rest/. It replaces the service's REST API: a table of handlers keyed by method name,
// each reading and changing the in-memory Store, with the service's JSON shapes, paging and
// {"stat":"fail","code":N,"message":...} errors.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import standin.Store.Added;
import standin.Store.Collection;
import standin.Store.Comment;
import standin.Store.Contact;
import standin.Store.Gallery;
import standin.Store.Group;
import standin.Store.Photo;
import standin.Store.Photoset;
import standin.Store.User;

final class Api {

	static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	private interface Handler { JsonObject call(Call c) throws Fail; }

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final Store s;
	private final Map<String, Handler> table = new HashMap<>();

	Api(Store store) {
		s = store;
		on("flickr.test.login", this::testLogin);
		on("flickr.test.echo", c -> { JsonObject o = new JsonObject(); c.p.forEach((k, v) -> o.add(k, content(v))); return o; });
		on("flickr.people.getInfo", this::peopleGetInfo);
		on("flickr.people.getPhotos", c -> peoplePhotos(c, false));
		on("flickr.people.getPublicPhotos", c -> peoplePhotos(c, true));
		on("flickr.photos.getRecent", this::photosGetRecent);
		on("flickr.interestingness.getList", this::interestingness);
		on("flickr.photos.getContactsPhotos", this::contactsPhotos);
		on("flickr.photos.search", this::photosSearch);
		on("flickr.favorites.getList", c -> favoritesList(c, false));
		on("flickr.favorites.getPublicList", c -> favoritesList(c, true));
		on("flickr.favorites.add", this::favoritesAdd);
		on("flickr.favorites.remove", this::favoritesRemove);
		on("flickr.favorites.getContext", this::favoritesContext);
		on("flickr.groups.pools.getPhotos", this::poolPhotos);
		on("flickr.groups.pools.getGroups", this::poolGroups);
		on("flickr.groups.pools.add", this::poolAdd);
		on("flickr.groups.pools.remove", this::poolRemove);
		on("flickr.groups.search", this::groupsSearch);
		on("flickr.photos.getInfo", this::photoInfo);
		on("flickr.photos.getSizes", this::photoSizes);
		on("flickr.photos.getExif", this::photoExif);
		on("flickr.photos.getAllContexts", this::allContexts);
		on("flickr.photos.getFavorites", this::photoFavorites);
		on("flickr.photos.people.getList", this::photoPeople);
		on("flickr.photos.delete", this::photoDelete);
		on("flickr.photos.addTags", this::addTags);
		on("flickr.photos.setMeta", this::setMeta);
		on("flickr.photos.setPerms", this::setPerms);
		on("flickr.photos.setSafetyLevel", this::setSafetyLevel);
		on("flickr.photos.comments.getList", this::commentsList);
		on("flickr.photos.comments.addComment", this::commentAdd);
		on("flickr.photos.comments.editComment", this::commentEdit);
		on("flickr.photos.comments.deleteComment", this::commentDelete);
		on("flickr.contacts.getList", this::contactsList);
		on("flickr.contacts.getListRecentlyUploaded", this::contactsRecent);
		on("flickr.contacts.add", c -> contactSet(c, true));
		on("flickr.contacts.edit", c -> contactSet(c, false));
		on("flickr.contacts.remove", this::contactRemove);
		on("flickr.collections.getTree", this::collectionsTree);
		on("flickr.photosets.getList", this::setsList);
		on("flickr.photosets.getInfo", c -> wrap("photoset", setJson(set(c), c, true)));
		on("flickr.photosets.getPhotos", this::setPhotos);
		on("flickr.photosets.create", this::setCreate);
		on("flickr.photosets.addPhoto", this::setAddPhoto);
		on("flickr.photosets.removePhoto", this::setRemovePhoto);
		on("flickr.photosets.setPrimaryPhoto", this::setPrimary);
		on("flickr.photosets.editMeta", this::setEditMeta);
		on("flickr.photosets.delete", c -> { s.deleteSet(ownSet(c)); return new JsonObject(); });
		on("flickr.photosets.orderSets", this::orderSets);
		on("flickr.photosets.reorderPhotos", this::reorderPhotos);
		on("flickr.galleries.create", this::galleryCreate);
		on("flickr.galleries.addPhoto", this::galleryAddPhoto);
		on("flickr.galleries.editPhotos", this::galleryEditPhotos);
		on("flickr.galleries.editMeta", this::galleryEditMeta);
		on("flickr.galleries.getList", this::galleriesList);
		on("flickr.galleries.getListForPhoto", this::galleriesForPhoto);
		on("flickr.galleries.getInfo", c -> wrap("gallery", galleryJson(gallery(c))));
		on("flickr.galleries.getPhotos", this::galleryPhotos);
	}

	private void on(String method, Handler h) { table.put(method, h); }

	/** The whole reply body for one REST request: params from query and form, token from either or the header. */
	String answer(Map<String, String> params, String token) {
		JsonObject out;
		try {
			User viewer = null;
			// Only the token is checked here. There is no api_key check, which Flickr fails with
			// code 100, and no request signature check. Any valid token here grants every
			// permission, while Flickr limits each token to read, write or delete.
			if (token != null && !token.isEmpty()) {
				viewer = s.userByToken(token);
				if (viewer == null) throw new Fail(98, "Invalid auth token");
			}
			String format = params.get("format");
			// With no format parameter this stub answers in JSON. Flickr's default is its REST XML
			// format, and it also serves other formats that fail here with code 111.
			if (format != null && !format.equals("json")) throw new Fail(111, "Format \"" + format + "\" not found");
			String method = params.getOrDefault("method", "");
			Handler h = table.get(method);
			if (h == null) throw new Fail(112, "Method \"" + method + "\" not found");
			synchronized (s) {
				out = h.call(new Call(params, viewer));
			}
			out.addProperty("stat", "ok");
		} catch (Fail f) {
			out = new JsonObject();
			out.addProperty("stat", "fail");
			out.addProperty("code", f.code);
			out.addProperty("message", f.getMessage());
		}
		String json = GSON.toJson(out);
		if ("1".equals(params.get("nojsoncallback"))) return json;
		String cb = params.get("jsoncallback");
		return (cb != null && cb.matches("[A-Za-z_$][\\w$.]*") ? cb : "jsonFlickrApi") + "(" + json + ")";
	}

	/** One request: its parameters and the signed-in user, if any. */
	private final class Call {
		final Map<String, String> p;
		final User viewer;

		Call(Map<String, String> p, User viewer) { this.p = p; this.viewer = viewer; }

		String str(String k) {
			String v = p.get(k);
			return v == null || v.trim().isEmpty() ? null : v.trim();
		}

		String req(String k, int code, String message) throws Fail {
			String v = str(k);
			if (v == null) throw new Fail(code, message);
			return v;
		}

		int num(String k, int def) {
			try {
				return str(k) == null ? def : Integer.parseInt(str(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		boolean flag(String k, boolean def) { return str(k) == null ? def : !str(k).equals("0"); }

		User me() throws Fail {
			// The message always names read privileges here, even for methods that change data;
			// Flickr names the level that the method needs.
			if (viewer == null) throw new Fail(99, "Insufficient permissions. Method requires read privileges; none granted.");
			return viewer;
		}

		String viewerId() { return viewer == null ? null : viewer.nsid; }

		Set<String> extras() {
			Set<String> out = new LinkedHashSet<>();
			String e = str("extras");
			if (e != null) for (String x : e.split("[,\\s]+")) out.add(x.trim());
			return out;
		}
	}

	// ---- JSON helpers ----
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v == null) return;
		if (v instanceof JsonElement) o.add(k, (JsonElement) v);
		else if (v instanceof Number) o.addProperty(k, (Number) v);
		else if (v instanceof Boolean) o.addProperty(k, (Boolean) v ? 1 : 0);
		else o.addProperty(k, v.toString());
	}

	static JsonObject content(String text) { return obj("_content", text == null ? "" : text); }

	static JsonObject wrap(String key, JsonElement inner) {
		JsonObject o = new JsonObject();
		o.add(key, inner);
		return o;
	}

	static String dateTime(long secs) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(secs * 1000L));
	}

	static long now() { return System.currentTimeMillis() / 1000L; }

	/** Tags as typed: space separated, "double quoted" phrases kept whole; commas also split. */
	static List<String> splitTags(String text) {
		List<String> out = new ArrayList<>();
		if (text == null) return out;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|([^\\s,\"]+)").matcher(text);
		while (m.find()) {
			String t = m.group(1) != null ? m.group(1).trim() : m.group(2);
			if (!t.isEmpty()) out.add(t);
		}
		return out;
	}

	static String norm(String tag) { return tag.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", ""); }

	/** Paging of one list: page from 1, per_page clamped, pages rounded up. */
	private static final class Page {
		final int page, per, total, pages;

		Page(Call c, int total, int defPer, int maxPer) {
			int pp = c.num("per_page", c.num("perpage", defPer));
			per = Math.max(1, Math.min(maxPer, pp));
			page = Math.max(1, c.num("page", 1));
			this.total = total;
			pages = (total + per - 1) / per;
		}

		<T> List<T> slice(List<T> all) {
			int from = Math.min(all.size(), (page - 1) * per);
			return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
		}

		JsonObject into(JsonObject o) {
			o.addProperty("page", page);
			o.addProperty("pages", pages);
			o.addProperty("perpage", per);
			o.addProperty("total", total);
			return o;
		}
	}

	// ---- look-ups that fail the service's way ----
	private Photo photo(Call c) throws Fail {
		String id = c.req("photo_id", 1, "Photo not found");
		Photo p = s.photo(id);
		if (p == null || !s.canSee(c.viewerId(), p)) throw new Fail(1, "Photo \"" + id + "\" not found (invalid ID)");
		return p;
	}

	private Photo ownPhoto(Call c) throws Fail {
		User me = c.me();
		Photo p = photo(c);
		if (!p.owner.equals(me.nsid)) throw new Fail(99, "Insufficient permissions: photo " + p.id + " is not yours");
		return p;
	}

	/** user_id as nsid, "me", or (when allowed) absent for the caller. */
	private User userParam(Call c, String key, boolean callerByDefault) throws Fail {
		String id = c.str(key);
		if (id == null && callerByDefault || "me".equals(id)) return c.me();
		User u = s.user(id);
		if (u == null) throw new Fail(1, "User not found");
		return u;
	}

	private Photoset set(Call c) throws Fail {
		String id = c.req("photoset_id", 1, "Photoset not found");
		Photoset set = s.photoset(id);
		if (set == null) throw new Fail(1, "Photoset \"" + id + "\" not found");
		return set;
	}

	private Photoset ownSet(Call c) throws Fail {
		User me = c.me();
		Photoset set = set(c);
		if (!set.owner.equals(me.nsid)) throw new Fail(1, "Photoset \"" + set.id + "\" not found");
		return set;
	}

	private Group group(Call c) throws Fail {
		String id = c.req("group_id", 1, "Group not found");
		Group g = s.group(id);
		if (g == null) throw new Fail(1, "Group not found");
		return g;
	}

	private Gallery gallery(Call c) throws Fail {
		String id = c.req("gallery_id", 1, "Invalid gallery ID");
		Gallery g = s.gallery(id);
		if (g == null) throw new Fail(1, "Invalid gallery ID");
		return g;
	}

	private Gallery ownGallery(Call c) throws Fail {
		User me = c.me();
		Gallery g = gallery(c);
		if (!g.owner.equals(me.nsid)) throw new Fail(1, "Invalid gallery ID");
		return g;
	}

	private List<Photo> visible(Call c, Predicate<Photo> keep) {
		List<Photo> out = new ArrayList<>();
		for (Photo p : s.photos.values()) if (s.canSee(c.viewerId(), p) && keep.test(p)) out.add(p);
		out.sort((a, b) -> Long.compare(b.posted, a.posted));
		return out;
	}

	private List<Photo> byIds(Call c, List<String> ids) {
		List<Photo> out = new ArrayList<>();
		for (String id : ids) {
			Photo p = s.photo(id);
			if (p != null && s.canSee(c.viewerId(), p)) out.add(p);
		}
		return out;
	}

	// ---- photo lists ----
	private boolean canDownload(Photo p, String viewer) {
		return p.owner.equals(viewer) || s.user(p.owner).canDownload;
	}

	/** Whether the photo is left out by a "photos" or "videos" media filter. */
	private static boolean wrongMedia(String media, Photo p) {
		return "photos".equals(media) && !p.media.equals("photo") || "videos".equals(media) && !p.media.equals("video");
	}

	private JsonObject photoItem(Photo p, Call c, Set<String> ex) {
		User o = s.user(p.owner);
		JsonObject j = obj("id", p.id, "owner", p.owner, "secret", p.secret, "server", p.server, "farm", p.farm,
				"title", p.title, "ispublic", p.isPublic, "isfriend", p.isFriend, "isfamily", p.isFamily);
		if (ex.contains("license")) put(j, "license", String.valueOf(p.license));
		if (ex.contains("description")) put(j, "description", content(p.description));
		if (ex.contains("date_upload")) put(j, "dateupload", String.valueOf(p.posted));
		if (ex.contains("date_taken")) {
			put(j, "datetaken", p.taken);
			// Granularity is always 0, meaning an exact date, here; Flickr gives the photo's own
			// value, such as 4 for month or 6 for year.
			put(j, "datetakengranularity", 0);
			put(j, "datetakenunknown", "0");
		}
		if (ex.contains("last_update")) put(j, "lastupdate", String.valueOf(p.updated));
		if (ex.contains("owner_name")) put(j, "ownername", o.username);
		if (ex.contains("icon_server")) {
			put(j, "iconserver", o.iconserver);
			put(j, "iconfarm", o.iconfarm);
		}
		if (ex.contains("original_format") && canDownload(p, c.viewerId())) {
			put(j, "originalsecret", p.originalSecret);
			put(j, "originalformat", Media.imageFormat(p));
		}
		if (ex.contains("o_dims")) {
			put(j, "o_width", String.valueOf(p.width));
			put(j, "o_height", String.valueOf(p.height));
		}
		if (ex.contains("tags")) {
			List<String> t = new ArrayList<>();
			for (String raw : p.tags) t.add(norm(raw));
			put(j, "tags", String.join(" ", t));
		}
		// This is always empty here; Flickr lists the photo's namespace:predicate=value machine
		// tags.
		if (ex.contains("machine_tags")) put(j, "machine_tags", "");
		if (ex.contains("views")) put(j, "views", String.valueOf(p.views));
		if (ex.contains("media")) {
			put(j, "media", p.media);
			put(j, "media_status", "ready");
		}
		if (ex.contains("path_alias")) put(j, "pathalias", o.pathAlias);
		if (ex.contains("isfavorite")) put(j, "isfavorite", c.viewer != null && c.viewer.faves.containsKey(p.id));
		if (ex.contains("count_comments")) put(j, "count_comments", String.valueOf(p.comments.size()));
		if (ex.contains("count_faves")) put(j, "count_faves", String.valueOf(faverCount(p)));
		if (ex.contains("safety_level")) put(j, "safety_level", String.valueOf(p.safety));
		if (ex.contains("contact") && c.viewer != null) {
			Contact k = c.viewer.contacts.get(p.owner);
			put(j, "contact_iscontact", k != null);
			put(j, "contact_isfriend", k != null && k.friend);
			put(j, "contact_isfamily", k != null && k.family);
		}
		for (String x : ex) {
			if (!x.startsWith("url_")) continue;
			String sfx = x.substring(4);
			int[] d = Media.dims(p, sfx);
			if (d == null || sfx.equals("o") && !canDownload(p, c.viewerId())) continue;
			put(j, x, Media.imageUrl(p, sfx));
			put(j, "height_" + sfx, d[1]);
			put(j, "width_" + sfx, d[0]);
		}
		return j;
	}

	private int faverCount(Photo p) {
		int n = 0;
		for (User u : s.users.values()) if (u.faves.containsKey(p.id)) n++;
		return n;
	}

	/** {key:{page,pages,perpage,total,photo:[...]}}; dates, when given, go into each item under dateKey. */
	private JsonObject photoPage(Call c, String key, List<Photo> all, Map<String, Long> dates, String dateKey, int defPer) {
		Page pg = new Page(c, all.size(), defPer, 500);
		Set<String> ex = c.extras();
		JsonArray arr = new JsonArray();
		for (Photo p : pg.slice(all)) {
			JsonObject j = photoItem(p, c, ex);
			if (dates != null && dates.containsKey(p.id)) put(j, dateKey, String.valueOf(dates.get(p.id)));
			arr.add(j);
		}
		JsonObject inner = pg.into(new JsonObject());
		inner.add("photo", arr);
		return wrap(key, inner);
	}

	private JsonObject peoplePhotos(Call c, boolean publicOnly) throws Fail {
		User u = userParam(c, "user_id", false);
		int privacy = c.num("privacy_filter", 0);
		return photoPage(c, "photos", visible(c, p -> p.owner.equals(u.nsid) && (!publicOnly || p.isPublic)
				&& (privacy == 0 || privacy(p) == privacy)), null, null, 100);
	}

	private static int privacy(Photo p) {
		if (p.isPublic) return 1;
		if (p.isFriend && p.isFamily) return 4;
		return p.isFriend ? 2 : p.isFamily ? 3 : 5;
	}

	private JsonObject photosGetRecent(Call c) {
		return photoPage(c, "photos", visible(c, p -> p.isPublic && !p.hidden), null, null, 100);
	}

	private JsonObject interestingness(Call c) {
		List<Photo> all = visible(c, p -> p.isPublic && !p.hidden && p.safety == 0);
		// The ranking here is views plus 10 per fave plus 5 per comment, and there is one list for
		// all days. Flickr keeps its interestingness ranking private and gives one list per day,
		// chosen by the date parameter.
		all.sort(Comparator.comparingInt((Photo p) -> -score(p)));
		return photoPage(c, "photos", all, null, null, 100);
	}

	private int score(Photo p) { return p.views + 10 * faverCount(p) + 5 * p.comments.size(); }

	private JsonObject contactsPhotos(Call c) throws Fail {
		User me = c.me();
		boolean justFriends = c.flag("just_friends", false), single = c.flag("single_photo", false),
				self = c.flag("include_self", false);
		Set<String> owners = new LinkedHashSet<>();
		List<Photo> all = visible(c, p -> {
			if (p.owner.equals(me.nsid)) return self;
			Contact k = me.contacts.get(p.owner);
			return k != null && (!justFriends || k.friend || k.family);
		});
		if (single) all.removeIf(p -> !owners.add(p.owner));
		// Flickr's getContactsPhotos takes no paging parameters and returns at most count photos.
		// Here, a per_page parameter switches to ordinary paging with a default of 100.
		int count = Math.max(1, Math.min(50, c.num("count", 10)));
		return photoPage(c, "photos", all, null, null, c.str("per_page") != null ? 100 : count);
	}

	private JsonObject photosSearch(Call c) throws Fail {
		String text = c.str("text"), tags = c.str("tags"), userId = c.str("user_id"), groupId = c.str("group_id");
		// Only whole-number Unix times are read here, so a MySQL datetime, which Flickr also
		// accepts, counts as 0 and is ignored. Taken-date ranges, bbox, license, safe_search and
		// Flickr's other search filters are ignored too.
		long minUp = c.num("min_upload_date", 0), maxUp = c.num("max_upload_date", 0);
		if (text == null && tags == null && userId == null && groupId == null && minUp == 0 && maxUp == 0)
			throw new Fail(3, "Parameterless searches have been disabled. Please use flickr.photos.getRecent instead.");
		User owner = userId == null ? null : userParam(c, "user_id", false);
		Group group = groupId == null ? null : group(c);
		boolean all = "all".equals(c.str("tag_mode"));
		List<String> want = new ArrayList<>();
		if (tags != null) for (String t : tags.split(",")) if (!norm(t).isEmpty()) want.add(norm(t));
		String media = c.str("media");
		List<Photo> found = visible(c, p -> {
			if (owner != null && !p.owner.equals(owner.nsid)) return false;
			if (owner == null && p.hidden && !p.owner.equals(c.viewerId())) return false;
			if (group != null && group.pool.stream().noneMatch(a -> a.photoId.equals(p.id))) return false;
			if (minUp > 0 && p.posted < minUp || maxUp > 0 && p.posted > maxUp) return false;
			if (wrongMedia(media, p)) return false;
			List<String> have = new ArrayList<>();
			for (String t : p.tags) have.add(norm(t));
			if (!want.isEmpty() && (all ? !have.containsAll(want) : want.stream().noneMatch(have::contains))) return false;
			if (text != null) {
				String hay = (p.title + " " + p.description + " " + String.join(" ", p.tags) + " " + String.join(" ", have))
						.toLowerCase(Locale.ROOT);
				for (String w : text.toLowerCase(Locale.ROOT).split("\\s+")) {
					if (w.startsWith("-") && w.length() > 1 ? hay.contains(w.substring(1)) : !hay.contains(w)) return false;
				}
			}
			return true;
		});
		// Any sort that is not matched below, relevance included, keeps the newest-posted-first
		// order of visible; Flickr does sort by relevance.
		String sort = c.str("sort") == null ? "date-posted-desc" : c.str("sort");
		if (sort.startsWith("date-posted-asc")) found.sort(Comparator.comparingLong(p -> p.posted));
		else if (sort.startsWith("date-taken")) {
			found.sort(Comparator.comparing(p -> p.taken));
			if (sort.endsWith("desc")) java.util.Collections.reverse(found);
		} else if (sort.startsWith("interestingness")) {
			found.sort(Comparator.comparingInt(this::score));
			if (sort.endsWith("desc")) java.util.Collections.reverse(found);
		}
		return photoPage(c, "photos", found, null, null, 100);
	}

	private JsonObject favoritesList(Call c, boolean publicOnly) throws Fail {
		User u = userParam(c, "user_id", true);
		// min_fave_date and max_fave_date are ignored here, while Flickr filters favourites by
		// them.
		List<String> ids = faveIds(u);
		List<Photo> ps = byIds(c, ids);
		if (publicOnly) ps.removeIf(p -> !p.isPublic);
		return photoPage(c, "photos", ps, u.faves, "date_faved", 100);
	}

	private JsonObject favoritesAdd(Call c) throws Fail {
		User me = c.me();
		Photo p = photo(c);
		if (p.owner.equals(me.nsid)) throw new Fail(2, "Photo is owned by you");
		if (me.faves.containsKey(p.id)) throw new Fail(3, "Photo is already in favorites");
		me.faves.put(p.id, now());
		return new JsonObject();
	}

	private JsonObject favoritesRemove(Call c) throws Fail {
		User me = c.me();
		String id = c.req("photo_id", 1, "Photo not in favorites");
		if (me.faves.remove(id) == null) throw new Fail(1, "Photo not in favorites");
		return new JsonObject();
	}

	private JsonObject favoritesContext(Call c) throws Fail {
		Photo p = photo(c);
		User u = s.user(c.req("user_id", 2, "User not found"));
		if (u == null) throw new Fail(2, "User not found");
		List<String> ids = faveIds(u);
		int at = ids.indexOf(p.id);
		if (at < 0) throw new Fail(1, "Photo not in favorites");
		return obj("count", content(String.valueOf(ids.size())),
				"prevphoto", neighbour(at + 1 < ids.size() ? ids.get(at + 1) : null),
				"nextphoto", neighbour(at > 0 ? ids.get(at - 1) : null));
	}

	/** The user's favourites, last faved first. */
	private static List<String> faveIds(User u) {
		List<String> ids = new ArrayList<>(u.faves.keySet());
		java.util.Collections.reverse(ids);
		ids.sort((a, b) -> Long.compare(u.faves.get(b), u.faves.get(a)));
		return ids;
	}

	private JsonObject neighbour(String id) {
		Photo p = s.photo(id);
		if (p == null) return obj("id", 0);
		return obj("id", p.id, "owner", p.owner, "secret", p.secret, "server", p.server, "farm", p.farm,
				"title", p.title, "url", pageUrl(p), "media", p.media);
	}

	private String pageUrl(Photo p) {
		return "https://www.flickr.com/photos/" + s.user(p.owner).pathAlias + "/" + p.id + "/";
	}

	private JsonObject galleryPhotos(Call c) throws Fail {
		Gallery g = gallery(c);
		List<String> ids = new ArrayList<>();
		Map<String, Long> dates = new HashMap<>();
		for (Added a : g.photos) {
			ids.add(a.photoId);
			dates.put(a.photoId, a.date);
		}
		JsonObject page = photoPage(c, "photos", byIds(c, ids), dates, "dateadded", 100);
		for (JsonElement e : page.getAsJsonObject("photos").getAsJsonArray("photo")) {
			JsonObject j = e.getAsJsonObject();
			put(j, "is_primary", j.get("id").getAsString().equals(g.primary));
		}
		return page;
	}

	// ---- groups ----
	private JsonObject poolPhotos(Call c) throws Fail {
		Group g = group(c);
		String userId = c.str("user_id"), tag = c.str("tag");
		List<String> ids = new ArrayList<>();
		Map<String, Long> dates = new HashMap<>();
		for (int i = g.pool.size() - 1; i >= 0; i--) {
			Added a = g.pool.get(i);
			ids.add(a.photoId);
			dates.put(a.photoId, a.date);
		}
		List<Photo> ps = byIds(c, ids);
		ps.removeIf(p -> userId != null && !p.owner.equals(userId)
				|| tag != null && p.tags.stream().noneMatch(t -> norm(t).equals(norm(tag))));
		JsonObject page = photoPage(c, "photos", ps, dates, "dateadded", 100);
		for (JsonElement e : page.getAsJsonObject("photos").getAsJsonArray("photo")) {
			JsonObject j = e.getAsJsonObject();
			put(j, "ownername", s.user(j.get("owner").getAsString()).username);
		}
		return page;
	}

	private JsonObject groupJson(Group g, Call c) {
		boolean member = c.viewer != null && g.members.contains(c.viewer.nsid);
		// privacy is always 3 here; Flickr reports each group's own setting (1 private, 2
		// invite-only public, 3 open public).
		return obj("nsid", g.nsid, "id", g.nsid, "name", g.name, "description", g.description,
				"admin", c.viewer != null && g.admin.equals(c.viewer.nsid), "privacy", 3, "photos", g.pool.size(),
				"iconserver", g.iconserver, "iconfarm", g.iconfarm, "members", g.members.size(),
				"member_count", g.members.size(), "pool_count", g.pool.size(), "topic_count", g.topics,
				"eighteenplus", g.eighteenplus, "member", member);
	}

	private JsonObject groupPage(Call c, List<Group> list, int defPer, int maxPer) {
		Page pg = new Page(c, list.size(), defPer, maxPer);
		JsonArray arr = new JsonArray();
		for (Group g : pg.slice(list)) arr.add(groupJson(g, c));
		JsonObject inner = pg.into(new JsonObject());
		inner.add("group", arr);
		return wrap("groups", inner);
	}

	private JsonObject poolGroups(Call c) throws Fail {
		User me = c.me();
		List<Group> list = new ArrayList<>();
		for (Group g : s.groups.values()) if (g.members.contains(me.nsid)) list.add(g);
		return groupPage(c, list, 400, 400);
	}

	private JsonObject groupsSearch(Call c) throws Fail {
		String text = c.req("text", 1, "No text passed").toLowerCase(Locale.ROOT);
		List<Group> list = new ArrayList<>();
		for (Group g : s.groups.values()) {
			if ((g.name + " " + g.description).toLowerCase(Locale.ROOT).contains(text)) list.add(g);
		}
		return groupPage(c, list, 100, 500);
	}

	private JsonObject poolAdd(Call c) throws Fail {
		User me = c.me();
		Group g = group(c);
		Photo p = ownPhotoFor(c, me);
		if (g.pool.stream().anyMatch(a -> a.photoId.equals(p.id))) throw new Fail(3, "Photo already in pool");
		if (!g.members.contains(me.nsid)) throw new Fail(9, "You are not a member of this group");
		g.pool.add(new Added(p.id, now()));
		return new JsonObject();
	}

	private JsonObject poolRemove(Call c) throws Fail {
		User me = c.me();
		Group g = group(c);
		String id = c.req("photo_id", 2, "Photo not found");
		Photo p = s.photo(id);
		if (p == null) throw new Fail(2, "Photo not found");
		if (g.pool.stream().noneMatch(a -> a.photoId.equals(id))) throw new Fail(3, "Photo not in pool");
		if (!p.owner.equals(me.nsid) && !g.admin.equals(me.nsid)) throw new Fail(4, "Insufficient permission to remove photo");
		g.pool.removeIf(a -> a.photoId.equals(id));
		return new JsonObject();
	}

	// ---- one photo ----
	private JsonObject personRef(User u) {
		return obj("nsid", u.nsid, "username", u.username, "realname", u.realname, "location", u.location,
				"iconserver", u.iconserver, "iconfarm", u.iconfarm, "path_alias", u.pathAlias);
	}

	private JsonObject photoInfo(Call c) throws Fail {
		Photo p = photo(c);
		User o = s.user(p.owner);
		String viewer = c.viewerId();
		boolean mine = p.owner.equals(viewer);
		JsonArray tags = new JsonArray();
		for (String raw : p.tags) {
			tags.add(obj("id", tagId(p, raw), "author", p.owner, "authorname", o.username, "raw", raw,
					"_content", norm(raw), "machine_tag", 0));
		}
		// rotation is always 0 here, while Flickr gives the photo's rotation in degrees.
		JsonObject j = obj("id", p.id, "secret", p.secret, "server", p.server, "farm", p.farm,
				"dateuploaded", String.valueOf(p.posted), "isfavorite", c.viewer != null && c.viewer.faves.containsKey(p.id),
				"license", String.valueOf(p.license), "safety_level", String.valueOf(p.safety), "rotation", 0);
		if (canDownload(p, viewer)) {
			put(j, "originalsecret", p.originalSecret);
			put(j, "originalformat", Media.imageFormat(p));
		}
		put(j, "owner", personRef(o));
		put(j, "title", content(p.title));
		put(j, "description", content(p.description));
		put(j, "visibility", obj("ispublic", p.isPublic, "isfriend", p.isFriend, "isfamily", p.isFamily));
		put(j, "dates", obj("posted", String.valueOf(p.posted), "taken", p.taken, "takengranularity", 0,
				"takenunknown", "0", "lastupdate", String.valueOf(p.updated)));
		if (mine) put(j, "permissions", obj("permcomment", p.permComment, "permaddmeta", p.permAddMeta));
		put(j, "views", String.valueOf(p.views));
		put(j, "editability", obj("cancomment", mayComment(p, viewer), "canaddmeta", mayAddMeta(p, viewer)));
		put(j, "publiceditability", obj("cancomment", p.permComment == 3, "canaddmeta", p.permAddMeta == 3));
		// canblog and canprint are always 0 and canshare is always 1 here; Flickr works these out
		// from the owner's settings.
		put(j, "usage", obj("candownload", canDownload(p, viewer), "canblog", 0, "canprint", 0, "canshare", 1));
		put(j, "comments", content(String.valueOf(p.comments.size())));
		// Notes are always empty here, while Flickr lists the notes placed on the photo.
		put(j, "notes", obj("note", new JsonArray()));
		put(j, "people", obj("haspeople", p.people.isEmpty() ? 0 : 1));
		put(j, "tags", obj("tag", tags));
		JsonArray urls = new JsonArray();
		urls.add(obj("type", "photopage", "_content", pageUrl(p)));
		put(j, "urls", obj("url", urls));
		put(j, "media", p.media);
		return wrap("photo", j);
	}

	private static String tagId(Photo p, String raw) {
		return p.owner.replaceAll("@.*", "") + "-" + p.id + "-" + Math.abs(norm(raw).hashCode() % 1000000);
	}

	/** perm 0 owner only, 1 friends and family, 2 contacts, 3 anybody signed in. */
	private boolean allowed(Photo p, String viewer, int perm) {
		if (viewer == null) return false;
		if (p.owner.equals(viewer)) return true;
		Contact k = s.user(p.owner).contacts.get(viewer);
		switch (perm) {
			case 3: return true;
			case 2: return k != null;
			case 1: return k != null && (k.friend || k.family);
			default: return false;
		}
	}

	private boolean mayComment(Photo p, String viewer) { return allowed(p, viewer, p.permComment); }
	private boolean mayAddMeta(Photo p, String viewer) { return allowed(p, viewer, p.permAddMeta); }

	private JsonObject photoSizes(Call c) throws Fail {
		Photo p = photo(c);
		boolean dl = canDownload(p, c.viewerId());
		JsonArray arr = new JsonArray();
		int max = Math.max(p.width, p.height);
		for (String[] z : Media.SIZES) {
			int edge = Integer.parseInt(z[2]);
			if (edge == 0 && !dl || edge > max) continue;
			int[] d = Media.dims(p, z[1]);
			arr.add(obj("label", z[0], "width", d[0], "height", d[1], "source", Media.imageUrl(p, z[1]),
					"url", pageUrl(p) + "sizes/" + (z[1].isEmpty() ? "m" : z[1]) + "/", "media", "photo"));
		}
		if (p.media.equals("video")) {
			for (String[] v : Media.VIDEOS) {
				int edge = Integer.parseInt(v[2]);
				if (edge == 0 && !dl || edge > max) continue;
				int[] d = Media.videoDims(p, edge);
				String src = pageUrl(p) + "play/" + v[1] + "/" + p.secret + "/";
				arr.add(obj("label", v[0], "width", d[0], "height", d[1], "source", src, "url", src, "media", "video"));
			}
		}
		return wrap("sizes", obj("canblog", 0, "canprint", 0, "candownload", dl, "size", arr));
	}

	private JsonObject photoExif(Call c) throws Fail {
		Photo p = photo(c);
		JsonArray arr = new JsonArray();
		for (String[] e : p.exif) {
			// Every tag that is not GPS is filed under ExifIFD with tagspaceid 0 here; Flickr also
			// uses other tagspaces, such as IFD0, each with its own id.
			JsonObject j = obj("tagspace", e[0].startsWith("GPS") ? "GPS" : "ExifIFD", "tagspaceid", 0,
					"tag", e[0], "label", e[1], "raw", content(e[2]));
			if (e[3] != null) put(j, "clean", content(e[3]));
			arr.add(j);
		}
		return wrap("photo", obj("id", p.id, "secret", p.secret, "server", p.server, "farm", p.farm,
				"camera", p.camera, "exif", arr));
	}

	private JsonObject allContexts(Call c) throws Fail {
		Photo p = photo(c);
		JsonArray sets = new JsonArray(), pools = new JsonArray();
		for (Photoset set : s.sets) {
			if (!set.photos.contains(p.id)) continue;
			Photo pr = s.photo(set.primary);
			// No comments are kept for sets here, so comment_count is always 0, while Flickr
			// counts the set's comments.
			sets.add(obj("id", set.id, "title", set.title, "primary", set.primary, "secret", pr.secret,
					"server", pr.server, "farm", pr.farm, "view_count", String.valueOf(set.views), "comment_count", 0,
					"count_photo", String.valueOf(count(set.photos, "photo")), "count_video", count(set.photos, "video")));
		}
		for (Group g : s.groups.values()) {
			if (g.pool.stream().noneMatch(a -> a.photoId.equals(p.id))) continue;
			pools.add(obj("id", g.nsid, "title", g.name, "url", "/groups/" + g.nsid + "/pool/",
					"iconserver", g.iconserver, "iconfarm", g.iconfarm, "members", String.valueOf(g.members.size()),
					"pool_count", String.valueOf(g.pool.size())));
		}
		JsonObject o = new JsonObject();
		if (sets.size() > 0) o.add("set", sets);
		if (pools.size() > 0) o.add("pool", pools);
		return o;
	}

	private int count(List<String> ids, String media) {
		int n = 0;
		for (String id : ids) if (s.photo(id) != null && s.photo(id).media.equals(media)) n++;
		return n;
	}

	private JsonObject photoFavorites(Call c) throws Fail {
		Photo p = photo(c);
		List<User> favers = new ArrayList<>();
		for (User u : s.users.values()) if (u.faves.containsKey(p.id)) favers.add(u);
		favers.sort((a, b) -> Long.compare(b.faves.get(p.id), a.faves.get(p.id)));
		Page pg = new Page(c, favers.size(), 10, 50);
		JsonArray arr = new JsonArray();
		for (User u : pg.slice(favers)) {
			JsonObject j = personRef(u);
			put(j, "favedate", String.valueOf(u.faves.get(p.id)));
			relation(j, c, u.nsid);
			arr.add(j);
		}
		JsonObject inner = pg.into(obj("id", p.id, "secret", p.secret, "server", p.server, "farm", p.farm));
		inner.add("person", arr);
		return wrap("photo", inner);
	}

	/** contact, friend, family: how the caller has the user in their contacts. */
	private void relation(JsonObject j, Call c, String nsid) {
		Contact k = c.viewer == null ? null : c.viewer.contacts.get(nsid);
		put(j, "contact", k != null);
		put(j, "friend", k != null && k.friend);
		put(j, "family", k != null && k.family);
	}

	private JsonObject photoPeople(Call c) throws Fail {
		Photo p = photo(c);
		JsonArray arr = new JsonArray();
		for (String nsid : p.people) {
			JsonObject j = personRef(s.user(nsid));
			put(j, "added_by", p.owner);
			relation(j, c, nsid);
			arr.add(j);
		}
		return wrap("people", obj("total", arr.size(), "photo_width", p.width, "photo_height", p.height, "person", arr));
	}

	private JsonObject photoDelete(Call c) throws Fail {
		Photo p = photo(c);
		if (!p.owner.equals(c.me().nsid)) throw new Fail(1, "Photo \"" + p.id + "\" not found (invalid ID)");
		s.deletePhoto(p);
		return new JsonObject();
	}

	private JsonObject addTags(Call c) throws Fail {
		User me = c.me();
		Photo p = photo(c);
		if (!mayAddMeta(p, me.nsid)) throw new Fail(99, "Insufficient permissions to add tags");
		List<String> add = splitTags(c.req("tags", 1, "No tags given"));
		for (String t : add) {
			if (p.tags.stream().anyMatch(x -> norm(x).equals(norm(t)))) continue;
			if (p.tags.size() >= 75) throw new Fail(2, "Maximum number of tags reached");
			p.tags.add(t);
		}
		p.updated = now();
		return new JsonObject();
	}

	private JsonObject setMeta(Call c) throws Fail {
		Photo p = ownPhoto(c);
		if (c.p.containsKey("title")) p.title = c.p.get("title");
		if (c.p.containsKey("description")) p.description = c.p.get("description");
		p.updated = now();
		return new JsonObject();
	}

	private JsonObject setPerms(Call c) throws Fail {
		Photo p = ownPhoto(c);
		p.isPublic = c.flag("is_public", p.isPublic);
		p.isFriend = c.flag("is_friend", p.isFriend);
		p.isFamily = c.flag("is_family", p.isFamily);
		int pc = c.num("perm_comment", p.permComment), pa = c.num("perm_addmeta", p.permAddMeta);
		if (pc < 0 || pc > 3 || pa < 0 || pa > 3) throw new Fail(2, "Invalid permission value");
		p.permComment = pc;
		p.permAddMeta = pa;
		p.updated = now();
		return wrap("photoid", obj("_content", p.id, "secret", p.secret, "originalsecret", p.originalSecret));
	}

	private JsonObject setSafetyLevel(Call c) throws Fail {
		Photo p = ownPhoto(c);
		int level = c.num("safety_level", p.safety + 1);
		if (level < 1 || level > 3) throw new Fail(2, "Invalid safety level");
		String hidden = c.str("hidden");
		if (hidden != null && !hidden.equals("0") && !hidden.equals("1")) throw new Fail(3, "Invalid hidden value");
		p.safety = level - 1;
		if (hidden != null) p.hidden = hidden.equals("1");
		p.updated = now();
		return new JsonObject();
	}

	// ---- comments ----
	private JsonObject commentJson(Comment k, Photo p) {
		User a = s.user(k.author);
		return obj("id", k.id, "author", k.author, "author_is_deleted", 0, "authorname", a.username,
				"iconserver", a.iconserver, "iconfarm", a.iconfarm, "datecreate", String.valueOf(k.date),
				"permalink", pageUrl(p) + "#comment" + k.id, "path_alias", a.pathAlias, "realname", a.realname,
				"_content", k.text);
	}

	private JsonObject commentsList(Call c) throws Fail {
		Photo p = photo(c);
		long min = c.num("min_comment_date", 0), max = c.num("max_comment_date", 0);
		List<Comment> list = new ArrayList<>(p.comments);
		list.sort(Comparator.comparingLong(k -> k.date));
		JsonArray arr = new JsonArray();
		for (Comment k : list) if ((min == 0 || k.date >= min) && (max == 0 || k.date <= max)) arr.add(commentJson(k, p));
		JsonObject inner = obj("photo_id", p.id);
		if (arr.size() > 0) inner.add("comment", arr);
		return wrap("comments", inner);
	}

	private JsonObject commentAdd(Call c) throws Fail {
		User me = c.me();
		Photo p = photo(c);
		String text = c.req("comment_text", 2, "Blank comment");
		if (!mayComment(p, me.nsid)) throw new Fail(99, "Insufficient permissions to comment on this photo");
		long date = Math.max(now(), p.comments.stream().mapToLong(k -> k.date + 1).max().orElse(0));
		return wrap("comment", commentJson(s.comment(p, me.nsid, text, date), p));
	}

	private Comment ownComment(Call c, boolean photoOwnerToo) throws Fail {
		User me = c.me();
		Comment k = s.comment(c.req("comment_id", 2, "Comment not found"));
		if (k == null) throw new Fail(2, "Comment not found");
		Photo p = s.photo(k.photoId);
		if (!k.author.equals(me.nsid) && !(photoOwnerToo && p.owner.equals(me.nsid)))
			throw new Fail(99, "Insufficient permissions to change this comment");
		return k;
	}

	private JsonObject commentEdit(Call c) throws Fail {
		Comment k = ownComment(c, false);
		k.text = c.req("comment_text", 8, "Blank comment");
		return new JsonObject();
	}

	private JsonObject commentDelete(Call c) throws Fail {
		Comment k = ownComment(c, true);
		s.photo(k.photoId).comments.remove(k);
		return new JsonObject();
	}

	// ---- contacts ----
	private JsonObject contactJson(User u, Contact k) {
		return obj("nsid", u.nsid, "username", u.username, "iconserver", u.iconserver, "iconfarm", u.iconfarm,
				"ignored", 0, "rev_ignored", 0, "realname", u.realname == null ? "" : u.realname,
				"friend", k.friend, "family", k.family, "path_alias", u.pathAlias, "location", u.location);
	}

	private JsonObject contactsList(Call c) throws Fail {
		User me = c.me();
		String filter = c.str("filter");
		List<User> list = new ArrayList<>();
		for (Map.Entry<String, Contact> e : me.contacts.entrySet()) {
			Contact k = e.getValue();
			if (filter == null || filter.equals("friends") && k.friend && !k.family
					|| filter.equals("family") && k.family && !k.friend || filter.equals("both") && k.friend && k.family
					|| filter.equals("neither") && !k.friend && !k.family) list.add(s.user(e.getKey()));
		}
		if ("time".equals(c.str("sort"))) list.sort((a, b) -> Long.compare(me.contacts.get(b.nsid).added, me.contacts.get(a.nsid).added));
		else list.sort(Comparator.comparing(u -> u.username.toLowerCase(Locale.ROOT)));
		Page pg = new Page(c, list.size(), 1000, 1000);
		JsonArray arr = new JsonArray();
		for (User u : pg.slice(list)) arr.add(contactJson(u, me.contacts.get(u.nsid)));
		JsonObject inner = pg.into(new JsonObject());
		inner.add("contact", arr);
		return wrap("contacts", inner);
	}

	private JsonObject contactsRecent(Call c) throws Fail {
		User me = c.me();
		long since = c.num("date_lastupload", (int) (now() - 3600));
		boolean ff = "ff".equals(c.str("filter"));
		List<JsonObject> rows = new ArrayList<>();
		List<Long> latest = new ArrayList<>();
		for (Map.Entry<String, Contact> e : me.contacts.entrySet()) {
			Contact k = e.getValue();
			if (ff && !k.friend && !k.family) continue;
			List<Photo> ps = visible(c, p -> p.owner.equals(e.getKey()) && p.posted >= since);
			if (ps.isEmpty()) continue;
			JsonObject j = contactJson(s.user(e.getKey()), k);
			put(j, "photos_uploaded", ps.size());
			int at = 0;
			while (at < latest.size() && latest.get(at) >= ps.get(0).posted) at++;
			rows.add(at, j);
			latest.add(at, ps.get(0).posted);
		}
		JsonArray arr = new JsonArray();
		rows.forEach(arr::add);
		return wrap("contacts", obj("page", 1, "pages", 1, "perpage", Math.max(1, rows.size()), "total", rows.size(), "contact", arr));
	}

	private JsonObject contactSet(Call c, boolean add) throws Fail {
		User me = c.me();
		User u = s.user(c.req("user_id", 1, "User not found"));
		if (u == null) throw new Fail(1, "User not found");
		if (u == me) throw new Fail(2, "You can't add yourself as a contact");
		Contact k = me.contacts.get(u.nsid);
		if (k == null && !add) throw new Fail(2, "User is not a contact");
		if (k == null) me.contacts.put(u.nsid, k = new Contact(false, false, now()));
		k.friend = c.flag("friend", add ? false : k.friend);
		k.family = c.flag("family", add ? false : k.family);
		return new JsonObject();
	}

	private JsonObject contactRemove(Call c) throws Fail {
		User me = c.me();
		String id = c.req("user_id", 1, "User not found");
		if (s.user(id) == null) throw new Fail(1, "User not found");
		if (me.contacts.remove(id) == null) throw new Fail(2, "User is not a contact");
		return new JsonObject();
	}

	// ---- sets and collections ----
	private JsonObject collectionsTree(Call c) throws Fail {
		User u = userParam(c, "user_id", true);
		String only = c.str("collection_id");
		List<Collection> roots = new ArrayList<>();
		if (only != null) {
			Collection one = s.collection(only);
			if (one == null || !one.owner.equals(u.nsid)) throw new Fail(1, "Collection not found");
			roots.add(one);
		} else {
			for (Collection col : s.collections) if (col.owner.equals(u.nsid)) roots.add(col);
		}
		JsonArray arr = new JsonArray();
		for (Collection col : roots) arr.add(collectionJson(col));
		return wrap("collections", obj("collection", arr));
	}

	private JsonObject collectionJson(Collection col) {
		JsonObject j = obj("id", col.id, "title", col.title, "description", col.description,
				"iconlarge", "/images/collection_default_l.gif", "iconsmall", "/images/collection_default_s.gif");
		if (!col.children.isEmpty()) {
			JsonArray kids = new JsonArray();
			for (Collection k : col.children) kids.add(collectionJson(k));
			j.add("collection", kids);
		}
		if (!col.sets.isEmpty()) {
			JsonArray sets = new JsonArray();
			for (String id : col.sets) {
				Photoset set = s.photoset(id);
				if (set != null) sets.add(obj("id", set.id, "title", set.title, "description", set.description));
			}
			j.add("set", sets);
		}
		return j;
	}

	private JsonObject setJson(Photoset set, Call c, boolean info) {
		Photo pr = s.photo(set.primary);
		User o = s.user(set.owner);
		List<Photo> ps = byIds(c, set.photos);
		int videos = (int) ps.stream().filter(p -> p.media.equals("video")).count(), photos = ps.size() - videos;
		JsonObject j = obj("id", set.id, "owner", set.owner, "username", o.username, "primary", set.primary,
				"secret", pr.secret, "server", pr.server, "farm", pr.farm, "photos", photos, "videos", videos);
		if (info) {
			put(j, "count_photos", photos);
			put(j, "count_videos", videos);
		}
		put(j, "title", content(set.title));
		put(j, "description", content(set.description));
		put(j, "needs_interstitial", 0);
		put(j, "visibility_can_see_set", 1);
		put(j, "count_views", String.valueOf(set.views));
		// Set comments are not kept here, so this is always 0.
		put(j, "count_comments", "0");
		put(j, "can_comment", c.viewer != null);
		put(j, "date_create", String.valueOf(set.created));
		put(j, "date_update", String.valueOf(set.updated));
		return j;
	}

	private JsonObject setsList(Call c) throws Fail {
		User u = userParam(c, "user_id", true);
		List<Photoset> list = s.setsOf(u.nsid);
		Page pg = new Page(c, list.size(), 500, 500);
		JsonArray arr = new JsonArray();
		for (Photoset set : pg.slice(list)) arr.add(setJson(set, c, false));
		JsonObject inner = pg.into(obj("cancreate", c.viewer == u));
		inner.add("photoset", arr);
		return wrap("photosets", inner);
	}

	private JsonObject setPhotos(Call c) throws Fail {
		Photoset set = set(c);
		String media = c.str("media");
		// privacy_filter is ignored here, while Flickr's photosets.getPhotos honours it.
		List<Photo> ps = byIds(c, set.photos);
		ps.removeIf(p -> wrongMedia(media, p));
		JsonObject page = photoPage(c, "photoset", ps, null, null, 500);
		JsonObject inner = page.getAsJsonObject("photoset");
		for (JsonElement e : inner.getAsJsonArray("photo")) {
			JsonObject j = e.getAsJsonObject();
			put(j, "isprimary", j.get("id").getAsString().equals(set.primary) ? "1" : "0");
		}
		JsonObject head = obj("id", set.id, "primary", set.primary, "owner", set.owner,
				"ownername", s.user(set.owner).username, "title", set.title, "per_page", inner.get("perpage"));
		for (Map.Entry<String, JsonElement> e : inner.entrySet()) head.add(e.getKey(), e.getValue());
		return wrap("photoset", head);
	}

	private JsonObject setCreate(Call c) throws Fail {
		User me = c.me();
		String title = c.req("title", 1, "No title specified");
		Photo p = s.photo(c.req("primary_photo_id", 2, "Photo not found"));
		if (p == null || !p.owner.equals(me.nsid)) throw new Fail(2, "Photo not found");
		Photoset set = new Photoset();
		set.id = s.newId();
		set.owner = me.nsid;
		set.title = title;
		set.description = c.p.getOrDefault("description", "");
		set.primary = p.id;
		set.photos.add(p.id);
		set.created = set.updated = now();
		s.sets.add(0, set);
		return wrap("photoset", obj("id", set.id, "url", "https://www.flickr.com/photos/" + me.pathAlias + "/sets/" + set.id + "/"));
	}

	private Photo ownPhotoFor(Call c, User me) throws Fail {
		Photo p = s.photo(c.req("photo_id", 2, "Photo not found"));
		if (p == null || !p.owner.equals(me.nsid)) throw new Fail(2, "Photo not found");
		return p;
	}

	private JsonObject setAddPhoto(Call c) throws Fail {
		Photoset set = ownSet(c);
		Photo p = ownPhotoFor(c, c.me());
		if (set.photos.contains(p.id)) throw new Fail(3, "Photo already in set");
		set.photos.add(p.id);
		set.updated = now();
		return new JsonObject();
	}

	private JsonObject setRemovePhoto(Call c) throws Fail {
		Photoset set = ownSet(c);
		Photo p = ownPhotoFor(c, c.me());
		if (!set.photos.remove(p.id)) throw new Fail(3, "Photo not in set");
		set.updated = now();
		if (set.photos.isEmpty()) s.deleteSet(set);
		else if (p.id.equals(set.primary)) set.primary = set.photos.get(0);
		return new JsonObject();
	}

	private JsonObject setPrimary(Call c) throws Fail {
		Photoset set = ownSet(c);
		Photo p = ownPhotoFor(c, c.me());
		if (!set.photos.contains(p.id)) throw new Fail(3, "Photo not in set");
		set.primary = p.id;
		set.updated = now();
		return new JsonObject();
	}

	private JsonObject setEditMeta(Call c) throws Fail {
		Photoset set = ownSet(c);
		set.title = c.req("title", 2, "No title specified");
		if (c.p.containsKey("description")) set.description = c.p.get("description");
		set.updated = now();
		return new JsonObject();
	}

	private JsonObject orderSets(Call c) throws Fail {
		User me = c.me();
		List<Photoset> mine = s.setsOf(me.nsid), order = new ArrayList<>();
		for (String id : c.req("photoset_ids", 1, "Set not found").split("\\s*,\\s*")) {
			Photoset set = s.photoset(id);
			if (set == null || !set.owner.equals(me.nsid)) throw new Fail(1, "Set not found: " + id);
			if (!order.contains(set)) order.add(set);
		}
		for (Photoset set : mine) if (!order.contains(set)) order.add(set);
		int next = 0;
		for (int i = 0; i < s.sets.size(); i++) if (s.sets.get(i).owner.equals(me.nsid)) s.sets.set(i, order.get(next++));
		return new JsonObject();
	}

	private JsonObject reorderPhotos(Call c) throws Fail {
		Photoset set = ownSet(c);
		List<String> order = new ArrayList<>();
		for (String id : c.req("photo_ids", 2, "Photo not in set").split("\\s*,\\s*")) {
			if (!set.photos.contains(id)) throw new Fail(2, "Photo not in set: " + id);
			if (!order.contains(id)) order.add(id);
		}
		for (String id : set.photos) if (!order.contains(id)) order.add(id);
		set.photos.clear();
		set.photos.addAll(order);
		set.updated = now();
		return new JsonObject();
	}

	// ---- galleries ----
	/** Galleries hold other members' public photos of safety level 0. */
	private Photo galleryPhoto(String id, User me) throws Fail {
		Photo p = s.photo(id);
		if (p == null || !s.canSee(me.nsid, p)) throw new Fail(2, "Invalid photo ID");
		if (p.owner.equals(me.nsid) || !p.isPublic || p.safety != 0)
			throw new Fail(5, "Insufficient permissions to add that photo to a gallery");
		return p;
	}

	private JsonObject galleryCreate(Call c) throws Fail {
		User me = c.me();
		String title = c.req("title", 1, "Required parameter missing: title");
		String primary = c.str("primary_photo_id");
		Photo p = primary == null ? null : galleryPhoto(primary, me);
		Gallery g = new Gallery();
		String num = s.newId();
		g.id = me.nsid.replaceAll("@.*", "") + "-" + num;
		g.owner = me.nsid;
		g.title = title;
		g.description = c.p.getOrDefault("description", "");
		g.created = g.updated = now();
		if (p != null) {
			g.photos.add(new Added(p.id, now()));
			g.primary = p.id;
		}
		s.galleries.put(g.id, g);
		return wrap("gallery", obj("id", g.id, "url", galleryUrl(g), "primary_photo_id", g.primary));
	}

	private String galleryUrl(Gallery g) {
		return "https://www.flickr.com/photos/" + s.user(g.owner).pathAlias + "/galleries/" + g.id.replaceAll(".*-", "") + "/";
	}

	private JsonObject galleryAddPhoto(Call c) throws Fail {
		User me = c.me();
		Gallery g = ownGallery(c);
		Photo p = galleryPhoto(c.req("photo_id", 2, "Invalid photo ID"), me);
		if (g.photos.stream().anyMatch(a -> a.photoId.equals(p.id))) throw new Fail(3, "Photo already in gallery");
		if (g.photos.size() >= 50) throw new Fail(4, "Gallery is full");
		g.photos.add(new Added(p.id, now()));
		if (g.primary == null) g.primary = p.id;
		g.updated = now();
		return new JsonObject();
	}

	private JsonObject galleryEditPhotos(Call c) throws Fail {
		User me = c.me();
		Gallery g = ownGallery(c);
		String primary = c.req("primary_photo_id", 2, "Invalid primary photo ID");
		Map<String, Long> have = new LinkedHashMap<>();
		for (Added a : g.photos) have.put(a.photoId, a.date);
		List<Added> next = new ArrayList<>();
		for (String id : c.req("photo_ids", 2, "Invalid photo ID").split("\\s*,\\s*")) {
			if (next.stream().anyMatch(a -> a.photoId.equals(id))) continue;
			if (have.containsKey(id)) next.add(new Added(id, have.get(id)));
			else next.add(new Added(galleryPhoto(id, me).id, now()));
		}
		if (next.stream().noneMatch(a -> a.photoId.equals(primary))) throw new Fail(2, "Invalid primary photo ID");
		if (next.size() > 50) throw new Fail(4, "Gallery is full");
		g.photos.clear();
		g.photos.addAll(next);
		g.primary = primary;
		g.updated = now();
		return new JsonObject();
	}

	private JsonObject galleryEditMeta(Call c) throws Fail {
		Gallery g = ownGallery(c);
		g.title = c.req("title", 2, "Required parameter missing: title");
		if (c.p.containsKey("description")) g.description = c.p.get("description");
		g.updated = now();
		return new JsonObject();
	}

	private JsonObject galleryJson(Gallery g) {
		User o = s.user(g.owner);
		int videos = count(ids(g), "video"), photos = g.photos.size() - videos;
		JsonObject j = obj("id", g.id, "gallery_id", g.id.replaceAll(".*-", ""), "url", galleryUrl(g), "owner", g.owner,
				"username", o.username, "iconserver", o.iconserver, "iconfarm", o.iconfarm,
				"date_create", String.valueOf(g.created), "date_update", String.valueOf(g.updated),
				"count_photos", photos, "count_videos", videos, "count_total", g.photos.size(),
				"count_views", g.views, "count_comments", 0, "title", content(g.title), "description", content(g.description));
		Photo pr = s.photo(g.primary);
		if (pr != null) {
			put(j, "primary_photo_id", pr.id);
			put(j, "primary_photo_server", pr.server);
			put(j, "primary_photo_farm", pr.farm);
			put(j, "primary_photo_secret", pr.secret);
		}
		return j;
	}

	private static List<String> ids(Gallery g) {
		List<String> out = new ArrayList<>();
		for (Added a : g.photos) out.add(a.photoId);
		return out;
	}

	private JsonObject galleryPage(Call c, List<Gallery> list, JsonObject head) {
		Page pg = new Page(c, list.size(), 100, 500);
		JsonArray arr = new JsonArray();
		for (Gallery g : pg.slice(list)) arr.add(galleryJson(g));
		JsonObject inner = pg.into(head);
		put(inner, "per_page", pg.per);
		inner.add("gallery", arr);
		return wrap("galleries", inner);
	}

	private JsonObject galleriesList(Call c) throws Fail {
		User u = userParam(c, "user_id", true);
		List<Gallery> list = new ArrayList<>();
		for (Gallery g : s.galleries.values()) if (g.owner.equals(u.nsid)) list.add(g);
		list.sort((a, b) -> Long.compare(b.created, a.created));
		return galleryPage(c, list, obj("user_id", u.nsid));
	}

	private JsonObject galleriesForPhoto(Call c) throws Fail {
		Photo p = photo(c);
		List<Gallery> list = new ArrayList<>();
		for (Gallery g : s.galleries.values()) if (g.photos.stream().anyMatch(a -> a.photoId.equals(p.id))) list.add(g);
		return galleryPage(c, list, obj("photo_id", p.id));
	}

	// ---- people ----
	private JsonObject testLogin(Call c) throws Fail {
		User me = c.me();
		return wrap("user", obj("id", me.nsid, "username", content(me.username), "path_alias", me.pathAlias));
	}

	private JsonObject peopleGetInfo(Call c) throws Fail {
		User u = userParam(c, "user_id", false);
		List<Photo> ps = visible(c, p -> p.owner.equals(u.nsid));
		long first = ps.stream().mapToLong(p -> p.posted).min().orElse(0);
		String base = "https://www.flickr.com/photos/" + u.pathAlias + "/";
		// ispro is always 0 and description is always empty here; Flickr reports the member's Pro
		// status and profile text.
		JsonObject j = obj("id", u.nsid, "nsid", u.nsid, "ispro", 0, "can_buy_pro", 0,
				"iconserver", u.iconserver, "iconfarm", String.valueOf(u.iconfarm), "path_alias", u.pathAlias,
				"username", content(u.username), "realname", content(u.realname), "location", content(u.location),
				"description", content(""), "photosurl", content(base), "profileurl", content("https://www.flickr.com/people/" + u.pathAlias + "/"),
				"photos", obj("firstdate", content(first == 0 ? "" : String.valueOf(first)), "count", content(String.valueOf(ps.size()))));
		if (c.viewer != null && c.viewer != u) {
			relation(j, c, u.nsid);
			Contact back = u.contacts.get(c.viewer.nsid);
			put(j, "revcontact", back != null);
			put(j, "revfriend", back != null && back.friend);
			put(j, "revfamily", back != null && back.family);
		}
		return wrap("person", j);
	}
}
