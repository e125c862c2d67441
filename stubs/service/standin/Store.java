// Stand-in for the photo service, used by the tests and the start command: the in-memory store
// behind it. It replaces the service's own database of users, photos, sets, collections, groups,
// galleries, comments, favourites and contacts. Every REST reply is computed from what it holds;
// seed() lays the start state.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Store {

	// ---- seeded ids ----
	public static final String ME = "10000001@N00";          // the signed-in user
	public static final String FRIEND = "20000002@N00";      // contact marked friend (both ways)
	public static final String FAMILY = "30000003@N00";      // contact marked family (both ways)
	public static final String OTHER = "40000004@N00";       // not a contact; downloads not allowed
	public static final String ME_USERNAME = "mivetra";
	public static final String ME_REALNAME = "Mia Vetra";
	public static final String ACCESS_TOKEN = "72157600000000001-5f1d3c9a7b2e4d60";
	public static final String ACCESS_SECRET = "a3260426f86ad06c";

	/** Photos of ME: HARBOUR .. RAIN, and the video. */
	public static final String P_HARBOUR = "5100000001", P_TRAIL = "5100000002", P_DINNER = "5100000003",
			P_BOOKSHOP = "5100000004", P_LIGHTS = "5100000005", P_GARDEN = "5100000006",
			P_PRIVATE = "5100000007", P_RAIN = "5100000008", VIDEO = "5100000009";
	/** Photos of FRIEND, FAMILY and OTHER. */
	public static final String P_LANTERN = "5100000010", P_CAT = "5100000011", P_MARKET = "5100000012",
			P_GRANDMA = "5100000013", P_FISHING = "5100000014", P_DESERT = "5100000015", P_AURORA = "5100000016";
	public static final String SET_SEASIDE = "72157600000000101", SET_HOME = "72157600000000102",
			SET_FESTIVALS = "72157600000000103";
	public static final String COLLECTION = "10000001-72157600000000201";
	public static final String GROUP_HARBOUR = "50000005@N00", GROUP_STREET = "60000006@N00",
			GROUP_NIGHT = "70000007@N00";
	public static final String GALLERY = "10000001-72157600000000301";

	// ---- records ----
	public static class User {
		public String nsid, username, realname, pathAlias, location, iconserver, token, tokenSecret;
		public int iconfarm;
		public boolean canDownload = true;
		/** contacts of this user, by nsid, in the order added */
		public final Map<String, Contact> contacts = new LinkedHashMap<>();
		/** favourites: photo id to the time it was faved (unix seconds), in the order faved */
		public final Map<String, Long> faves = new LinkedHashMap<>();
	}

	public static class Contact {
		public boolean friend, family;
		public long added;
		Contact(boolean friend, boolean family, long added) { this.friend = friend; this.family = family; this.added = added; }
	}

	public static class Photo {
		public String id, owner, secret, originalSecret, server, title = "", description = "", taken;
		public String media = "photo", format = "jpg", camera = "", fileName, contentType;
		public int farm, safety, views, license, width = 1600, height = 1200;
		public int permComment = 3, permAddMeta = 2;
		public boolean isPublic = true, isFriend, isFamily, hidden;
		public long posted, updated;
		public final List<String> tags = new ArrayList<>();        // raw tags
		public final List<String[]> exif = new ArrayList<>();      // {tag, label, raw, clean}
		public final List<String> people = new ArrayList<>();      // nsids
		public final List<Comment> comments = new ArrayList<>();
		public byte[] data;                                         // uploaded bytes, null for seeded
	}

	public static class Comment {
		public String id, photoId, author, text;
		public long date;
	}

	public static class Photoset {
		public String id, owner, title, description = "", primary;
		public final List<String> photos = new ArrayList<>();
		public long created, updated;
		public int views;
	}

	public static class Collection {
		public String id, owner, title, description = "";
		public final List<String> sets = new ArrayList<>();
		public final List<Collection> children = new ArrayList<>();
	}

	public static class Added {
		public final String photoId;
		public final long date;
		Added(String photoId, long date) { this.photoId = photoId; this.date = date; }
	}

	public static class Group {
		public String nsid, name, description, admin, iconserver;
		public int iconfarm, topics;
		public boolean eighteenplus;
		public final LinkedHashSet<String> members = new LinkedHashSet<>();
		public final List<Added> pool = new ArrayList<>();          // newest last
	}

	public static class Gallery {
		public String id, owner, title, description = "", primary;
		public final List<Added> photos = new ArrayList<>();
		public long created, updated;
		public int views;
	}

	// ---- contents ----
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Photo> photos = new LinkedHashMap<>();
	public final List<Photoset> sets = new ArrayList<>();               // in display order
	public final List<Collection> collections = new ArrayList<>();      // top level
	public final Map<String, Group> groups = new LinkedHashMap<>();
	public final Map<String, Gallery> galleries = new LinkedHashMap<>();
	/** every photo that came through the upload endpoint, in order, even if deleted since */
	public final List<Photo> uploads = new ArrayList<>();
	private long nextPhoto, nextId;

	public Store() { seed(); }

	// ---- look-ups for tests and the handlers ----
	public synchronized User user(String nsid) { return nsid == null ? null : users.get(nsid); }
	public synchronized Photo photo(String id) { return id == null ? null : photos.get(id); }
	public synchronized Group group(String nsid) { return nsid == null ? null : groups.get(nsid); }
	public synchronized Gallery gallery(String id) { return id == null ? null : galleries.get(id); }

	public synchronized Photoset photoset(String id) {
		for (Photoset s : sets) if (s.id.equals(id)) return s;
		return null;
	}

	public synchronized Collection collection(String id) { return findCollection(collections, id); }

	private static Collection findCollection(List<Collection> list, String id) {
		for (Collection c : list) {
			if (c.id.equals(id)) return c;
			Collection d = findCollection(c.children, id);
			if (d != null) return d;
		}
		return null;
	}

	public synchronized User userByToken(String token) {
		for (User u : users.values()) if (token != null && token.equals(u.token)) return u;
		return null;
	}

	/** The user's photos, newest upload first. */
	public synchronized List<Photo> photosOf(String nsid) {
		List<Photo> out = new ArrayList<>();
		for (Photo p : photos.values()) if (p.owner.equals(nsid)) out.add(p);
		out.sort((a, b) -> Long.compare(b.posted, a.posted));
		return out;
	}

	public synchronized List<Photoset> setsOf(String nsid) {
		List<Photoset> out = new ArrayList<>();
		for (Photoset s : sets) if (s.owner.equals(nsid)) out.add(s);
		return out;
	}

	public synchronized List<Comment> commentsOf(String photoId) {
		Photo p = photo(photoId);
		return p == null ? new ArrayList<>() : new ArrayList<>(p.comments);
	}

	public synchronized Comment comment(String id) {
		for (Photo p : photos.values()) for (Comment c : p.comments) if (c.id.equals(id)) return c;
		return null;
	}

	public synchronized List<Photo> uploads() { return new ArrayList<>(uploads); }

	/** Can viewer (null = nobody signed in) see the photo? */
	public synchronized boolean canSee(String viewer, Photo p) {
		if (p.isPublic || p.owner.equals(viewer)) return true;
		if (viewer == null) return false;
		Contact c = users.get(p.owner).contacts.get(viewer);
		return c != null && ((p.isFriend && c.friend) || (p.isFamily && c.family));
	}

	// ---- changes ----
	synchronized String newPhotoId() { return Long.toString(nextPhoto++); }
	synchronized String newId() { return Long.toString(nextId++); }

	/** A new photo with its secrets, server and farm derived from its id. */
	synchronized Photo newPhoto(String owner, String title, long posted) {
		Photo p = new Photo();
		p.id = newPhotoId();
		long n = Long.parseLong(p.id);
		p.owner = owner;
		p.title = title;
		// Secret, original secret, server and farm all follow from the numeric id through mix and
		// hex, so a given id always gets the same URL parts. The service assigns these values
		// itself, and they cannot be worked out from the id.
		p.secret = hex(mix(n));
		p.originalSecret = hex(mix(n + 0x5bd1e995L));
		p.server = Long.toString(4000 + n % 900);
		p.farm = (int) (1 + n % 9);
		p.posted = posted;
		p.updated = posted;
		p.taken = Api.dateTime(posted - 3600);
		photos.put(p.id, p);
		return p;
	}

	private static long mix(long z) {
		z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
		z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
		return z ^ (z >>> 33);
	}

	static String hex(long v) { return String.format("%010x", v & 0xffffffffffL); }

	/** Removes a photo from the store and from every set, pool, gallery and favourite list. */
	synchronized void deletePhoto(Photo p) {
		photos.remove(p.id);
		for (Photoset s : new ArrayList<>(sets)) {
			if (s.photos.remove(p.id)) {
				if (s.photos.isEmpty()) deleteSet(s);
				else if (p.id.equals(s.primary)) s.primary = s.photos.get(0);
			}
		}
		for (Group g : groups.values()) g.pool.removeIf(a -> a.photoId.equals(p.id));
		for (Gallery g : galleries.values()) {
			g.photos.removeIf(a -> a.photoId.equals(p.id));
			if (p.id.equals(g.primary)) g.primary = g.photos.isEmpty() ? null : g.photos.get(0).photoId;
		}
		for (User u : users.values()) u.faves.remove(p.id);
	}

	synchronized void deleteSet(Photoset s) {
		sets.remove(s);
		removeSetFrom(collections, s.id);
	}

	private static void removeSetFrom(List<Collection> list, String setId) {
		for (Collection c : list) {
			c.sets.remove(setId);
			removeSetFrom(c.children, setId);
		}
	}

	// ---- seed ----
	/** Lays the start state; the old contents are dropped. */
	public synchronized void seed() {
		users.clear(); photos.clear(); sets.clear(); collections.clear(); groups.clear(); galleries.clear();
		uploads.clear();
		nextPhoto = 5100000001L;
		nextId = 72157600000001001L;
		long now = System.currentTimeMillis() / 1000L, day = 86400L;

		User me = user(ME, ME_USERNAME, ME_REALNAME, "Taipei, Taiwan", 1, "1001");
		me.token = ACCESS_TOKEN;
		me.tokenSecret = ACCESS_SECRET;
		User alice = user(FRIEND, "alice_lens", "Alice Lin", "Kaohsiung", 2, "2002");
		alice.token = "72157600000000002-9b8a7c6d5e4f3a21";
		alice.tokenSecret = "b407b6c446a98452";
		User bob = user(FAMILY, "bob_home", "Bob Vetra", "Tainan", 3, "3003");
		bob.token = "72157600000000003-1a2b3c4d5e6f7081";
		bob.tokenSecret = "c5b80f4ccc7e92dc";
		User carol = user(OTHER, "carol_sky", "", "Hualien", 4, "4004");
		carol.token = "72157600000000004-0f1e2d3c4b5a6978";
		carol.tokenSecret = "d62677bbba15947d";
		carol.canDownload = false;
		me.contacts.put(FRIEND, new Contact(true, false, now - 300 * day));
		me.contacts.put(FAMILY, new Contact(false, true, now - 200 * day));
		alice.contacts.put(ME, new Contact(true, false, now - 290 * day));
		bob.contacts.put(ME, new Contact(false, true, now - 190 * day));
		bob.contacts.put(FRIEND, new Contact(false, false, now - 100 * day));

		// photos of ME (8 photos and a video), oldest first
		Photo harbour = photo(ME, "Harbour at dawn", "Fishing boats leaving the harbour before sunrise.",
				now - 40 * day, 128, "harbour dawn boats \"Keelung harbour\"");
		exif(harbour, "NIKON D5300", "1/60", "4.5", "400", "35.0 mm", "Manual", "Multi-segment", "Auto",
				"18.0-140.0 mm f/3.5-5.6", "25 deg 9' 7.20\" N", "121 deg 44' 27.60\" E");
		Photo trail = photo(ME, "Mountain trail", "A quiet trail above the clouds.", now - 35 * day, 64,
				"mountain hiking trail");
		exif(trail, "Canon EOS 80D", "1/250", "8.0", "100", "24.0 mm", "Auto", "Pattern", "Auto",
				"EF-S18-135mm f/3.5-5.6 IS USM", null, null);
		Photo dinner = photo(ME, "Family dinner", "Sunday dinner at home.", now - 30 * day, 12, "family dinner");
		dinner.isPublic = false;
		dinner.isFamily = true;
		dinner.people.add(FAMILY);
		dinner.people.add(ME);
		Photo bookshop = photo(ME, "Old bookshop", "Shelves up to the ceiling.", now - 25 * day, 20, "books shop");
		bookshop.isPublic = false;
		bookshop.isFriend = true;
		Photo lights = photo(ME, "City lights", "Night traffic from the bridge.", now - 20 * day, 301,
				"night city traffic");
		lights.safety = 1;
		exif(lights, "SONY ILCE-6000", "8", "11.0", "100", "16.0 mm", "Manual", "Multi-segment", "Manual",
				"E 16-50mm F3.5-5.6 PZ OSS", null, null);
		Photo garden = photo(ME, "Garden in spring", "The plum tree is in flower.", now - 15 * day, 45,
				"garden spring flowers");
		Photo priv = photo(ME, "Private note", "Only for me.", now - 10 * day, 1, "note");
		priv.isPublic = false;
		Photo rain = photo(ME, "Rainy street", "Umbrellas on a wet street.", now - 5 * day, 77, "rain street");
		rain.hidden = true;
		Photo video = photo(ME, "Waves", "Waves on the rocks, a short clip.", now - 3 * day, 90, "sea waves video");
		video.media = "video";
		video.width = 640;
		video.height = 360;

		// photos of the others
		Photo lantern = photo(FRIEND, "Lantern festival", "Sky lanterns over Pingxi.", now - 28 * day, 512,
				"lantern festival night");
		exif(lantern, "FUJIFILM X-T20", "1/30", "2.8", "1600", "23.0 mm", "Auto", "Multi-segment", "Auto",
				"XF23mmF2 R WR", null, null);
		Photo cat = photo(FRIEND, "Cat nap", "Sleeping in the sun.", now - 12 * day, 33, "cat");
		cat.isPublic = false;
		cat.isFriend = true;
		Photo market = photo(FRIEND, "Night market", "Food stalls at the night market.", now - 5 * 3600, 8,
				"market food night");
		Photo grandma = photo(FAMILY, "Grandma's garden", "Tomatoes and beans.", now - 18 * day, 9, "garden family");
		grandma.isPublic = false;
		grandma.isFamily = true;
		Photo fishing = photo(FAMILY, "Fishing trip", "A calm morning on the lake.", now - 2 * 3600, 15,
				"fishing lake");
		Photo desert = photo(OTHER, "Desert sunset", "Dunes at sunset.", now - 50 * day, 980, "desert sunset dunes");
		exif(desert, "NIKON D750", "1/500", "9.0", "200", "70.0 mm", "Auto", "Multi-segment", "Daylight",
				"24.0-120.0 mm f/4.0", null, null);
		Photo aurora = photo(OTHER, "Aurora", "Green lights over the fjord.", now - 45 * day, 1460, "aurora night sky");

		// comments
		comment(harbour, FRIEND, "Lovely colours!", now - 39 * day);
		comment(harbour, FAMILY, "Early start, nice one.", now - 38 * day);
		comment(lantern, ME, "Great shot, so many lanterns.", now - 27 * day);
		comment(video, OTHER, "Nice waves.", now - 2 * day);
		comment(desert, ME, "Wonderful light.", now - 49 * day);

		// favourites
		fave(alice, harbour, now - 39 * day);
		fave(carol, harbour, now - 37 * day);
		fave(carol, trail, now - 34 * day);
		fave(me, lantern, now - 27 * day);
		fave(me, aurora, now - 44 * day);
		fave(me, fishing, now - 3600);
		fave(bob, video, now - 2 * day);

		// sets and the collection holding two of them
		Photoset seaside = set(SET_SEASIDE, ME, "Seaside", "By the water.", now - 40 * day, harbour, rain, video);
		Photoset home = set(SET_HOME, ME, "Home and garden", "Around the house.", now - 30 * day,
				garden, dinner, bookshop, trail);
		set(SET_FESTIVALS, FRIEND, "Festivals", "Lights and crowds.", now - 28 * day, lantern, market);
		seaside.views = 40;
		home.views = 12;
		Collection col = new Collection();
		col.id = COLLECTION;
		col.owner = ME;
		col.title = "Travels and home";
		col.description = "Everything in sets.";
		col.sets.add(SET_SEASIDE);
		col.sets.add(SET_HOME);
		collections.add(col);

		// groups and their pools
		group(GROUP_HARBOUR, "Harbour Photographers", "Boats, docks and harbours.", OTHER, 5, "5005",
				new String[]{OTHER, ME, FRIEND}, now, harbour, lantern, desert);
		group(GROUP_STREET, "Street Life", "People and streets.", ME, 6, "6006",
				new String[]{ME, FAMILY}, now, trail, fishing, rain);
		Group night = group(GROUP_NIGHT, "Night Sky", "Stars, auroras and night lights.", OTHER, 7, "7007",
				new String[]{OTHER}, now, aurora);
		night.eighteenplus = false;

		// a gallery of others' photos
		Gallery g = new Gallery();
		g.id = GALLERY;
		g.owner = ME;
		g.title = "Other people's light";
		g.description = "Photos by others that I like.";
		g.created = now - 20 * day;
		g.updated = now - 20 * day;
		g.views = 17;
		for (Photo p : new Photo[]{lantern, desert, aurora}) g.photos.add(new Added(p.id, now - 20 * day));
		g.primary = lantern.id;
		galleries.put(g.id, g);
	}

	private User user(String nsid, String username, String realname, String location, int farm, String server) {
		User u = new User();
		u.nsid = nsid;
		u.username = username;
		u.realname = realname;
		u.pathAlias = username.replace("_", "");
		u.location = location;
		u.iconfarm = farm;
		u.iconserver = server;
		users.put(nsid, u);
		return u;
	}

	private Photo photo(String owner, String title, String description, long posted, int views, String tags) {
		Photo p = newPhoto(owner, title, posted);
		p.description = description;
		p.views = views;
		p.tags.addAll(Api.splitTags(tags));
		return p;
	}

	private void exif(Photo p, String camera, String exposure, String fnumber, String iso, String focal,
			String mode, String metering, String wb, String lens, String lat, String lon) {
		p.camera = camera;
		String[][] rows = {
				{"Make", "Make", camera.split(" ")[0]},
				{"Model", "Model", camera},
				{"ExposureTime", "Exposure", exposure},
				{"FNumber", "Aperture", fnumber},
				{"ISO", "ISO Speed", iso},
				{"FocalLength", "Focal Length", focal},
				{"ExposureMode", "Exposure Mode", mode},
				{"MeteringMode", "Metering Mode", metering},
				{"WhiteBalance", "White Balance", wb},
				{"LensModel", "Lens Model", lens},
				{"Flash", "Flash", "Off, Did not fire"},
				{"GPSLatitude", "GPS Latitude", lat},
				{"GPSLongitude", "GPS Longitude", lon}};
		for (String[] r : rows) {
			if (r[2] == null) continue;
			String clean = r[0].equals("ExposureTime") ? r[2] + " sec" : r[0].equals("FNumber") ? "f/" + r[2] : null;
			p.exif.add(new String[]{r[0], r[1], r[2], clean});
		}
	}

	Comment comment(Photo p, String author, String text, long date) {
		Comment c = new Comment();
		c.id = p.owner.replaceAll("@.*", "") + "-" + p.id + "-" + newId();
		c.photoId = p.id;
		c.author = author;
		c.text = text;
		c.date = date;
		p.comments.add(c);
		return c;
	}

	private void fave(User u, Photo p, long date) { u.faves.put(p.id, date); }

	private Photoset set(String id, String owner, String title, String description, long created, Photo... ps) {
		Photoset s = new Photoset();
		s.id = id;
		s.owner = owner;
		s.title = title;
		s.description = description;
		s.created = created;
		s.updated = created;
		for (Photo p : ps) s.photos.add(p.id);
		s.primary = ps[0].id;
		sets.add(s);
		return s;
	}

	private Group group(String nsid, String name, String description, String admin, int farm, String server,
			String[] members, long now, Photo... pool) {
		Group g = new Group();
		g.nsid = nsid;
		g.name = name;
		g.description = description;
		g.admin = admin;
		g.iconfarm = farm;
		g.iconserver = server;
		// The topic count is derived from the length of the name rather than from discussion
		// threads, which this store does not hold: "Street Life" has 11 characters, which gives 11
		// % 7 = 4.
		g.topics = name.length() % 7;
		g.members.addAll(Arrays.asList(members));
		long t = now - 10 * 86400L;
		for (Photo p : pool) g.pool.add(new Added(p.id, t += 3600));
		groups.put(nsid, g);
		return g;
	}
}
