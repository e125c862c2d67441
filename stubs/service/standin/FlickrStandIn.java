// Stand-in for the photo service, used by the tests and the start command. It replaces the
// service's hosts (REST API, OAuth sign-in, upload endpoint, photo and icon image hosts) with one
// HTTPS server on 127.0.0.1:443. The JVM is pointed at it by -Djdk.net.hosts.file (the host names in
// stubs/service/hosts map to 127.0.0.1) and -Djavax.net.ssl.trustStore (trusts the certificate
// that stubs/service/make-cert.sh makes); the app's URLs stay as they are.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FlickrStandIn {

	// ---- the seeded signed-in user and what tests need to reach things (more ids in Store) ----
	public static final String ME_NSID = Store.ME;
	public static final String ME_USERNAME = Store.ME_USERNAME;
	public static final String ACCESS_TOKEN = Store.ACCESS_TOKEN;
	public static final String ACCESS_TOKEN_SECRET = Store.ACCESS_SECRET;
	public static final String FRIEND_NSID = Store.FRIEND;
	public static final String FAMILY_NSID = Store.FAMILY;
	public static final String UPLOAD_URL = "https://up.flickr.com/services/upload/";
	public static final String OAUTH_URL = "https://www.flickr.com/services/oauth/";

	private static FlickrStandIn running;

	private final Store store = new Store();
	private final Api api = new Api(store);
	/** request token to {secret, callback, verifier} */
	private final Map<String, String[]> pending = new HashMap<>();
	private final Map<String, byte[]> cache = new LinkedHashMap<String, byte[]>(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> e) { return size() > 64; }
	};
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;
	private ExecutorService pool;

	private FlickrStandIn() { }

	/** Starts the server once per JVM (127.0.0.1:443) and returns it; later calls return the same one. */
	public static synchronized FlickrStandIn start() {
		if (running != null) return running;
		FlickrStandIn s = new FlickrStandIn();
		try {
			s.open();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in could not start on 127.0.0.1:443: " + e, e);
		}
		running = s;
		return s;
	}

	public void stop() {
		synchronized (FlickrStandIn.class) {
			if (server != null) server.stop(0);
			if (pool != null) pool.shutdownNow();
			server = null;
			if (running == this) running = null;
		}
	}

	public Store store() { return store; }

	/** Back to the start state: the seed, no pending sign-ins, no cached images. */
	public synchronized void reset() {
		store.seed();
		synchronized (pending) {
			pending.clear();
		}
		synchronized (cache) {
			cache.clear();
		}
	}

	private void open() throws Exception {
		File ks = new File(System.getProperty("standin.keystore", "target/standin/server.p12"));
		if (!ks.exists()) makeCert(ks.getAbsoluteFile().getParentFile());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			keys.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "standin".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 64);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		AtomicInteger n = new AtomicInteger();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-" + n.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** When the build has not made the certificate yet, make it with the same script. */
	private static void makeCert(File dir) throws IOException, InterruptedException {
		File script = new File("stubs/service/make-cert.sh");
		if (!script.exists()) throw new IOException("no keystore and no " + script);
		Process p = new ProcessBuilder("bash", script.getPath(), dir.getPath()).inheritIO().start();
		if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IOException("make-cert.sh failed");
	}

	// ---- routing ----
	private void handle(HttpExchange ex) throws IOException {
		try {
			// from the raw target: a path starting "//" would otherwise be read as a host name
			String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
			if (path.startsWith("/services/rest")) rest(ex);
			else if (path.startsWith("/services/oauth/")) oauth(ex, path.substring("/services/oauth/".length()));
			else if (path.startsWith("/services/upload")) upload(ex);
			else if (path.contains("/buddyicons/")) buddyIcon(ex, path);
			else if (path.startsWith("/images/")) siteImage(ex, path);
			else if (path.matches("/photos/[^/]+/\\d+/play/[a-z]+/[0-9a-f]+/?")) video(ex, path);
			else photoImage(ex, path);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- REST ----
	private void rest(HttpExchange ex) throws IOException {
		Map<String, String> params = params(ex);
		String body = api.answer(params, token(ex, params));
		String type = "1".equals(params.get("nojsoncallback")) ? "application/json" : "text/javascript";
		send(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** Query string and url-encoded form body together; the body wins on a clash. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		decodeInto(p, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
			decodeInto(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void decodeInto(Map<String, String> p, String raw) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The OAuth parameters of an "Authorization: OAuth k="v", ..." header, decoded. */
	private static Map<String, String> oauthHeader(HttpExchange ex) {
		Map<String, String> p = new HashMap<>();
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h == null || !h.regionMatches(true, 0, "OAuth ", 0, 6)) return p;
		Matcher m = Pattern.compile("([\\w.-]+)\\s*=\\s*\"([^\"]*)\"").matcher(h);
		while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2).replace("+", "%2B"), StandardCharsets.UTF_8));
		return p;
	}

	/** The access token of a request: a parameter, else in the Authorization header. */
	private static String token(HttpExchange ex, Map<String, String> params) {
		String token = params.get("oauth_token");
		return token != null ? token : oauthHeader(ex).get("oauth_token");
	}

	// ---- OAuth 1.0a: signatures are not checked ----
	private void oauth(HttpExchange ex, String step) throws IOException {
		Map<String, String> p = params(ex);
		p.putAll(oauthHeader(ex));
		step = step.replaceAll("/$", "");
		synchronized (pending) {
			if (step.equals("request_token")) {
				String callback = p.get("oauth_callback");
				if (callback == null || callback.isEmpty()) {
					text(ex, 400, "oauth_problem=parameter_absent&oauth_parameters_absent=oauth_callback");
					return;
				}
				// A request token is issued without reading oauth_consumer_key at all, so any key
				// or none is accepted. The real service refuses an unknown consumer key.
				String token = "72157" + digits(12) + "-" + hex(16), secret = hex(16);
				pending.put(token, new String[]{secret, callback, null});
				text(ex, 200, "oauth_callback_confirmed=true&oauth_token=" + enc(token) + "&oauth_token_secret=" + enc(secret));
			} else if (step.equals("authorize")) {
				String token = p.get("oauth_token");
				String[] req = token == null ? null : pending.get(token);
				if (req == null) {
					send(ex, 400, "text/html; charset=utf-8", page("Sign-in failed", "This sign-in link is not valid any more."));
					return;
				}
				// Anyone holding a valid request token is signed in at once, with no sign-in form,
				// no consent page and no check of a perms parameter. The real service makes the
				// user sign in and approve the app before it gives out a verifier.
				req[2] = hex(16);
				if (req[1].equals("oob")) {
					send(ex, 200, "text/html; charset=utf-8", page("Signed in", "Your code: " + req[2]));
					return;
				}
				String to = req[1] + (req[1].contains("?") ? "&" : "?") + "oauth_token=" + enc(token) + "&oauth_verifier=" + req[2];
				ex.getResponseHeaders().set("Location", to);
				send(ex, 302, "text/html; charset=utf-8", page("Signed in", "Going back to the app."));
			} else if (step.equals("access_token")) {
				String token = p.get("oauth_token");
				String[] req = token == null ? null : pending.get(token);
				if (req == null) {
					text(ex, 401, "oauth_problem=token_rejected");
				} else if (req[2] == null || !req[2].equals(p.get("oauth_verifier"))) {
					text(ex, 401, "oauth_problem=verifier_invalid");
				} else {
					pending.remove(token);
					// The answer is always the seeded user's stored token and secret, whichever
					// request token was exchanged, so every sign-in ends as that one user. On the
					// real service the access token belongs to whoever approved the request.
					Store.User me = store.user(Store.ME);
					text(ex, 200, "fullname=" + enc(me.realname) + "&oauth_token=" + enc(me.token) + "&oauth_token_secret="
							+ enc(me.tokenSecret) + "&user_nsid=" + enc(me.nsid) + "&username=" + enc(me.username));
				}
			} else {
				text(ex, 404, "oauth_problem=unknown_endpoint");
			}
		}
	}

	private static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private String hex(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) b.append(Integer.toHexString(random.nextInt(16)));
		return b.toString();
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) b.append(random.nextInt(10));
		return b.toString();
	}

	private static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20"); }

	// ---- upload: multipart/form-data, answered in XML ----
	private void upload(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			uploadReply(ex, 3, "General upload failure: POST required", null);
			return;
		}
		Map<String, String> fields = params(ex);
		Map<String, byte[]> files = new HashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) multipart(ex, type, fields, files);
		// The token alone picks the uploader. The real upload endpoint also demands a correctly
		// signed OAuth request, and nothing here checks a signature.
		String token = token(ex, fields);
		Store.User me = token == null ? null : store.userByToken(token);
		if (token != null && me == null) {
			uploadReply(ex, 98, "Invalid auth token", null);
			return;
		}
		if (me == null) {
			uploadReply(ex, 99, "Insufficient permissions. Method requires write privileges; none granted.", null);
			return;
		}
		byte[] data = files.get("photo");
		if (data == null) {
			uploadReply(ex, 2, "No photo specified", null);
			return;
		}
		if (data.length == 0) {
			uploadReply(ex, 4, "Filesize was zero", null);
			return;
		}
		String fileName = fields.getOrDefault("photo.filename", "").trim();
		if (fileName.isEmpty()) fileName = "photo";
		String kind = Media.sniff(data, fileName);
		int[] dims = kind == null || kind.equals("video") ? null : Media.size(data);
		if (kind == null || !kind.equals("video") && dims == null) {
			uploadReply(ex, 5, "Filetype was not recognised", null);
			return;
		}
		String id;
		synchronized (store) {
			String title = fields.get("title");
			if (title == null || title.trim().isEmpty()) title = fileName.replaceAll("\\.[^.]*$", "");
			Store.Photo p = store.newPhoto(me.nsid, title, Api.now());
			p.description = fields.getOrDefault("description", "");
			p.tags.addAll(Api.splitTags(fields.get("tags")));
			p.isPublic = !"0".equals(fields.getOrDefault("is_public", "1"));
			p.isFriend = "1".equals(fields.get("is_friend"));
			p.isFamily = "1".equals(fields.get("is_family"));
			String safety = fields.getOrDefault("safety_level", "1");
			p.safety = safety.matches("[123]") ? Integer.parseInt(safety) - 1 : 0;
			p.hidden = "2".equals(fields.get("hidden"));
			p.data = data;
			p.fileName = fileName;
			p.contentType = fields.get("photo.content-type");
			p.media = kind.equals("video") ? "video" : "photo";
			p.format = kind.equals("video") ? fileName.replaceAll("^.*\\.", "").toLowerCase() : kind;
			if (kind.equals("video") && p.format.equals(fileName.toLowerCase())) p.format = "mp4";
			// A video's size is never read from its data: it is always 640 by 360 in this stub.
			// The real service takes the size from the uploaded video itself.
			p.width = dims == null ? 640 : dims[0];
			p.height = dims == null ? 360 : dims[1];
			store.uploads.add(p);
			id = p.id;
		}
		// The reply always carries the new photo id at once, and an async=1 field is ignored. For
		// such an upload the real endpoint answers with a ticket id to poll instead.
		uploadReply(ex, 0, null, id);
	}

	private static void uploadReply(HttpExchange ex, int code, String message, String photoId) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" + (photoId != null
				? "<rsp stat=\"ok\">\n<photoid>" + photoId + "</photoid>\n</rsp>\n"
				: "<rsp stat=\"fail\">\n\t<err code=\"" + code + "\" msg=\"" + message.replace("\"", "&quot;") + "\" />\n</rsp>\n");
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Splits a multipart body: text fields into fields, file parts into files (plus NAME.filename / NAME.content-type). */
	private static void multipart(HttpExchange ex, String type, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) return;
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
			Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(head);
			if (name.find()) {
				String n = name.group(1);
				if (file.find()) {
					files.put(n, content);
					fields.put(n + ".filename", file.group(1));
					if (ct.find()) fields.put(n + ".content-type", ct.group(1).trim());
				} else {
					fields.put(n, new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- images and videos ----
	private static final Pattern PHOTO_FILE = Pattern.compile("(\\d+)_([0-9a-f]+)(?:_([a-z0-9]+))?\\.(jpg|jpeg|png|gif)");

	/** .../SERVER/ID_SECRET[_SUFFIX].jpg on any static host; the secret may be the photo's or its original one. */
	private void photoImage(HttpExchange ex, String path) throws IOException {
		Matcher m = PHOTO_FILE.matcher(path.substring(path.lastIndexOf('/') + 1));
		Store.Photo p = m.matches() ? store.photo(m.group(1)) : null;
		if (p == null || !(m.group(2).equals(p.secret) || m.group(2).equals(p.originalSecret))) {
			notFound(ex);
			return;
		}
		String sfx = m.group(3) == null ? "" : m.group(3);
		int[] d = Media.dims(p, sfx);
		if (d == null) {
			notFound(ex);
			return;
		}
		byte[] bytes;
		String type = "image/jpeg";
		if (p.data != null && p.media.equals("photo") && sfx.equals("o")) {
			bytes = p.data;
			type = "image/" + (p.format.equals("jpg") ? "jpeg" : p.format);
		} else {
			bytes = cached(p.id + "_" + sfx + "_" + d[0] + "x" + d[1], () -> {
				byte[] b = p.data != null && p.media.equals("photo") ? Media.scaled(p.data, d[0], d[1]) : null;
				return b != null ? b : Media.picture(Long.parseLong(p.id), d[0], d[1], "jpg");
			});
		}
		serveBytes(ex, type, bytes, null);
	}

	/** /photos/ALIAS/ID/play/KEY/SECRET/: the video, served with a Content-Disposition file name. */
	private void video(HttpExchange ex, String path) throws IOException {
		String[] part = path.split("/");
		Store.Photo p = store.photo(part[3]);
		String key = part[5];
		int edge = Media.videoEdge(key);
		if (p == null || !p.media.equals("video") || !part[6].equals(p.secret) || edge < 0) {
			notFound(ex);
			return;
		}
		byte[] bytes;
		String type = "video/quicktime", name = p.id + ".mov";
		if (p.data != null && key.equals("orig")) {
			bytes = p.data;
			type = p.contentType != null ? p.contentType : "video/" + p.format;
			name = p.id + "." + p.format;
		} else {
			int[] d = Media.videoDims(p, edge);
			bytes = cached(p.id + "_video_" + d[0], () -> Media.movie(Long.parseLong(p.id), d[0] & ~1, d[1] & ~1, 12));
		}
		serveBytes(ex, type, bytes, "attachment; filename=\"" + name + "\"");
	}

	/** .../buddyicons/NSID[_r|_l].jpg for users and groups. */
	private void buddyIcon(HttpExchange ex, String path) throws IOException {
		String file = path.substring(path.lastIndexOf('/') + 1);
		Matcher m = Pattern.compile("(.+?@N\\d+)(_[a-z])?\\.jpg").matcher(file);
		boolean known;
		synchronized (store) {
			known = m.matches() && (store.user(m.group(1)) != null || store.group(m.group(1)) != null);
		}
		if (!known) {
			notFound(ex);
			return;
		}
		int size = m.group(2) == null ? 48 : m.group(2).equals("_l") ? 300 : 100;
		byte[] bytes = cached("icon_" + file, () -> Media.icon(m.group(1), size, "jpg"));
		serveBytes(ex, "image/jpeg", bytes, null);
	}

	/** The site's own pictures: the default buddy icon and the default collection icons. */
	private void siteImage(HttpExchange ex, String path) throws IOException {
		int size = path.equals("/images/buddyicon.gif") ? 48 : path.equals("/images/collection_default_l.gif") ? 150
				: path.equals("/images/collection_default_s.gif") ? 75 : 0;
		if (size == 0) {
			notFound(ex);
			return;
		}
		byte[] bytes = cached(path, () -> Media.icon(path, size, "gif"));
		serveBytes(ex, "image/gif", bytes, null);
	}

	/** The image cached under key, else made (outside the lock) and cached. */
	private byte[] cached(String key, Supplier<byte[]> make) {
		byte[] bytes;
		synchronized (cache) {
			bytes = cache.get(key);
		}
		if (bytes == null) {
			bytes = make.get();
			synchronized (cache) {
				cache.put(key, bytes);
			}
		}
		return bytes;
	}

	/** GET or HEAD of whole bytes, or of a "Range: bytes=a-b" part with 206 and Content-Range. */
	private static void serveBytes(HttpExchange ex, String type, byte[] bytes, String disposition) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Accept-Ranges", "bytes");
		h.set("Cache-Control", "max-age=3600");
		if (disposition != null) h.set("Content-Disposition", disposition);
		int from = 0, to = bytes.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			long a, b;
			if (m.group(1).isEmpty()) {
				a = Math.max(0, bytes.length - Long.parseLong(m.group(2)));
				b = bytes.length - 1;
			} else {
				a = Long.parseLong(m.group(1));
				b = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Long.parseLong(m.group(2)));
			}
			if (a >= bytes.length || a > b) {
				h.set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			from = (int) a;
			to = (int) b;
			code = 206;
			h.set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		}
		byte[] part = code == 200 ? bytes : java.util.Arrays.copyOfRange(bytes, from, to + 1);
		send(ex, code, type, part);
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/html; charset=utf-8", page("Not found", "No such file."));
	}

	private static void text(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
