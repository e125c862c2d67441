/*
 * The setters collect the text fields, then upload() builds the multipart body by hand and streams
 * it over HttpURLConnection with a fixed length, reporting progress per chunk. The one fields map
 * feeds both the signed request and the body, so both carry the same parameters in the same order.
 * Set the file and fields first, then call upload with the account. parse turns the XML reply into
 * an UploadResponse.
 */
package tw.mivetra.flickrbot.flickr;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import tw.mivetra.flickrbot.FileUtils;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.oauth.FlickrOAuth;

/**
 * Uploads one file (a local path, or an http URL whose bytes are fetched first) to the upload
 * endpoint as multipart/form-data, signed with the account's token over the text fields.
 * The reply is XML: &lt;rsp stat="ok"&gt;&lt;photoid&gt; or &lt;rsp stat="fail"&gt;&lt;err msg&gt;.
 */
public class Uploader {

	private static final String UPLOAD_URL = "https://up.flickr.com/services/upload/";

	private final Context context;
	/**
	 * Either a local path or any text starting with http; the latter is fetched into memory before
	 * sending.
	 */
	private String file;
	/**
	 * LinkedHashMap keeps the setters' order in the body, and setting a field twice replaces its
	 * value.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public Uploader(Context context) {
		this.context = context;
	}

	public void setFile(String pathOrUrl) {
		file = pathOrUrl;
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setDescription(String description) {
		fields.put("description", description);
	}

	public void setTags(String tags) {
		fields.put("tags", tags);
	}

	public void setPublic(boolean isPublic) {
		// Flags are sent as 1 or 0.
		fields.put("is_public", isPublic ? "1" : "0");
	}

	public void setFriend(boolean isFriend) {
		fields.put("is_friend", isFriend ? "1" : "0");
	}

	public void setFamily(boolean isFamily) {
		fields.put("is_family", isFamily ? "1" : "0");
	}

	/** 1 safe, 2 moderate, 3 restricted. */
	public void setSafetyLevel(int level) {
		fields.put("safety_level", Integer.toString(level));
	}

	/** 2 hides the photo from public searches, 1 shows it. */
	public void setHidden(int hidden) {
		fields.put("hidden", Integer.toString(hidden));
	}

	public UploadResponse upload(FlickrAccount account, ProgressListener listener)
			throws IOException, SAXException, ParserConfigurationException {
		// the signature covers the text fields, not the file
		OAuthRequest signed = new OAuthRequest(Verb.POST, UPLOAD_URL);
		// These are the same fields that go into the body, so what is signed matches what is sent.
		for (Map.Entry<String, String> e : fields.entrySet()) {
			signed.addBodyParameter(e.getKey(), e.getValue());
		}
		// The headers this request carries after this call are copied onto the real connection
		// below.
		FlickrOAuth.getInstance(context).sendRequestAsync(
				new Token(account.auth_token, account.secret_token), signed);

		String name;
		byte[] remote = null;
		long length;
		// https also matches, since the test is only on the http prefix.
		if (file.startsWith("http")) {
			// The whole remote file is held in memory, so its exact length is known before the
			// header goes out.
			remote = fetch(file);
			length = remote.length;
			name = lastSegment(file);
		} else {
			File f = new File(file);
			// A missing file gives length 0 here and fails later, when it is opened for reading.
			length = f.length();
			name = f.getName();
		}

		// The time in milliseconds makes the boundary differ between calls; it must not appear
		// inside any field value or in the file.
		String boundary = "----flickrbot" + System.currentTimeMillis();
		// The field parts and the file part's header are built in memory first, so their byte
		// count is known for the fixed length.
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n");
		}
		// Quotes are stripped from the name so that they cannot end the filename value early.
		write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\""
				+ name.replace("\"", "") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		// UTF-8 here and in write() keeps the counted bytes equal to the bytes sent.
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
		InputStream in = null;
		OutputStream out = null;
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, String> h : signed.getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			// This must equal exactly the bytes written below: the head, then length file bytes,
			// then the tail, for example 300 + 50000 + 50. A mismatch makes the connection fail.
			conn.setFixedLengthStreamingMode(head.size() + length + tail.length);

			out = conn.getOutputStream();
			head.writeTo(out);
			in = remote != null ? new java.io.ByteArrayInputStream(remote) : new FileInputStream(file);
			byte[] buf = new byte[8192];
			long sent = 0;
			int n;
			// Streams in 8 KB chunks, so a local file is never loaded whole.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sent += n;
				if (listener != null) {
					// Counts only file bytes, not the head or tail; for a 50000-byte file the last
					// call is (50000, 50000). Both values are cast to int.
					listener.onProgress((int) sent, (int) length);
				}
			}
			out.write(tail);
			out.flush();

			// On status 400 or above the body comes from the error stream, so a fail reply is
			// still parsed for its message.
			InputStream reply = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return parse(reply);
		} finally {
			// Both streams and the connection are released even when the write or parse throws.
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			conn.disconnect();
		}
	}

	private static String lastSegment(String url) {
		String path = android.net.Uri.parse(url).getLastPathSegment();
		// A URL with no path gets the name photo.
		return path == null ? "photo" : path;
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static byte[] fetch(String url) throws IOException {
		// Reads until the end of the stream into one byte array.
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	/**
	 * Reads the rsp root element. When stat is ok it takes the first photoid's trimmed text, and
	 * otherwise the first err's msg attribute; either can stay null when its element is absent.
	 */
	static UploadResponse parse(InputStream xml) throws IOException, SAXException, ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		Element rsp = doc.getDocumentElement();
		UploadResponse r = new UploadResponse();
		// Any stat other than ok, including none at all, counts as failure.
		r.success = "ok".equals(rsp.getAttribute("stat"));
		if (r.success) {
			NodeList ids = rsp.getElementsByTagName("photoid");
			if (ids.getLength() > 0) {
				r.photoId = ids.item(0).getTextContent().trim();
			}
		} else {
			NodeList errs = rsp.getElementsByTagName("err");
			if (errs.getLength() > 0) {
				r.errorMessage = ((Element) errs.item(0)).getAttribute("msg");
			}
		}
		return r;
	}
}
