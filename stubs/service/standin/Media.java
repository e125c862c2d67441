// Stand-in for the photo service, used by the tests and the start command: the picture and video
// bytes it serves. It replaces the service's image and video hosts: seeded photos get small images
// drawn with java.awt (headless, no fonts), videos get a short QuickTime movie of JPEG frames, and
// uploads are served as stored or scaled with ImageIO. Also the size table of the URL builders.
package standin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

final class Media {

	private Media() { }

	/** label, URL suffix, longest edge (0 = original); the two squares are cropped. */
	static final String[][] SIZES = {
			{"Square", "s", "75"}, {"Large Square", "q", "150"}, {"Thumbnail", "t", "100"},
			{"Small", "m", "240"}, {"Small 320", "n", "320"}, {"Small 400", "w", "400"},
			{"Medium", "", "500"}, {"Medium 640", "z", "640"}, {"Medium 800", "c", "800"},
			{"Large", "b", "1024"}, {"Large 1600", "h", "1600"}, {"Large 2048", "k", "2048"},
			{"Original", "o", "0"}};

	/** label, play key, longest edge (0 = original) of a video's renditions. */
	static final String[][] VIDEOS = {{"Mobile MP4", "mobile", "320"}, {"Site MP4", "site", "640"},
			{"HD MP4", "hd", "1280"}, {"Video Original", "orig", "0"}};

	/** The longest edge of a video rendition by its play key, or -1 for an unknown key. */
	static int videoEdge(String key) {
		for (String[] v : VIDEOS) if (v[1].equals(key)) return Integer.parseInt(v[2]);
		return -1;
	}

	/** Width and height of a video rendition of this longest edge (0 = original); never larger than the video. */
	static int[] videoDims(Store.Photo p, int edge) {
		int max = Math.max(p.width, p.height);
		if (edge == 0 || edge >= max) return new int[]{p.width, p.height};
		return new int[]{p.width * edge / max, p.height * edge / max};
	}

	/** Width and height of the photo at a URL suffix, or null for an unknown suffix. */
	static int[] dims(Store.Photo p, String sfx) {
		for (String[] s : SIZES) {
			if (!s[1].equals(sfx)) continue;
			int edge = Integer.parseInt(s[2]);
			if (edge == 0) return new int[]{p.width, p.height};
			if (sfx.equals("s") || sfx.equals("q")) return new int[]{edge, edge};
			int max = Math.max(p.width, p.height);
			if (edge >= max) return new int[]{p.width, p.height};
			return new int[]{Math.max(1, p.width * edge / max), Math.max(1, p.height * edge / max)};
		}
		return null;
	}

	static String imageUrl(Store.Photo p, String sfx) {
		String base = "https://farm" + p.farm + ".staticflickr.com/" + p.server + "/" + p.id + "_";
		if (sfx.equals("o")) return base + p.originalSecret + "_o." + imageFormat(p);
		return base + p.secret + (sfx.isEmpty() ? "" : "_" + sfx) + ".jpg";
	}

	/** The format of the _o picture: the uploaded one, or jpg (for seeded photos, and a video's poster frame). */
	static String imageFormat(Store.Photo p) { return p.media.equals("video") ? "jpg" : p.format; }

	/** "jpg", "png", "gif", "video", or null when the bytes are neither a picture nor a movie. */
	static String sniff(byte[] b, String fileName) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
		if (b.length > 12 && (ascii(b, 4, 4).equals("ftyp") || ascii(b, 4, 4).equals("moov")
				|| ascii(b, 4, 4).equals("mdat") || (ascii(b, 0, 4).equals("RIFF") && ascii(b, 8, 3).equals("AVI"))
				|| ((b[0] & 0xff) == 0x1a && (b[1] & 0xff) == 0x45 && (b[2] & 0xff) == 0xdf))) return "video";
		String n = fileName == null ? "" : fileName.toLowerCase();
		if (n.matches(".*\\.(mp4|m4v|mov|3gp|avi|mkv|webm|mpg|mpeg)")) return "video";
		return null;
	}

	private static String ascii(byte[] b, int off, int len) {
		return new String(b, off, Math.min(len, b.length - off), StandardCharsets.ISO_8859_1);
	}

	/** Size of a stored picture, or null when ImageIO cannot read it. */
	static int[] size(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
		} catch (IOException e) {
			return null;
		}
	}

	/** A stored picture scaled to w x h as JPEG, or null when it cannot be read. */
	static byte[] scaled(byte[] data, int w, int h) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null) return null;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// cover w x h and crop the middle, so the squares are not squeezed
			double k = Math.max(w / (double) src.getWidth(), h / (double) src.getHeight());
			int sw = (int) Math.round(w / k), sh = (int) Math.round(h / k);
			int sx = (src.getWidth() - sw) / 2, sy = (src.getHeight() - sh) / 2;
			g.drawImage(src, 0, 0, w, h, sx, sy, sx + sw, sy + sh, null);
			g.dispose();
			return encode(img, "jpg");
		} catch (IOException e) {
			return null;
		}
	}

	/** A picture drawn from a seed: a gradient sky, a ground band and a few discs. */
	static BufferedImage draw(long seed, int w, int h, int frame) {
		Random r = new Random(seed);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color top = Color.getHSBColor(r.nextFloat(), 0.5f, 0.9f), bottom = Color.getHSBColor(r.nextFloat(), 0.6f, 0.4f);
		g.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(r.nextFloat(), 0.4f, 0.3f));
		g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(Color.HSBtoRGB(r.nextFloat(), 0.7f, 1f) & 0xffffff | 0xb0000000, true));
			int d = Math.max(2, (int) (Math.min(w, h) * (0.1 + r.nextFloat() * 0.25)));
			int x = (int) (r.nextFloat() * w + frame * w / 24) % Math.max(1, w), y = (int) (r.nextFloat() * h);
			g.fillOval(x - d / 2, y - d / 2, d, d);
		}
		g.dispose();
		return img;
	}

	static byte[] picture(long seed, int w, int h, String format) {
		return encode(draw(seed, w, h, 0), format);
	}

	/** A square buddy or group icon: a disc on a plain ground, coloured by the nsid. */
	static byte[] icon(String nsid, int size, String format) {
		// Colours come from the hash of the nsid, so each account always gets the same drawn icon,
		// whereas the service serves the icon the member uploaded, or its default one.
		Random r = new Random(nsid.hashCode());
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(r.nextFloat(), 0.3f, 0.95f));
		g.fillRect(0, 0, size, size);
		g.setColor(Color.getHSBColor(r.nextFloat(), 0.7f, 0.6f));
		g.fillOval(size / 4, size / 8, size / 2, size / 2);
		g.fillOval(size / 8, size * 5 / 8, size * 3 / 4, size / 2);
		g.dispose();
		return encode(img, format);
	}

	static byte[] encode(BufferedImage img, String format) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!ImageIO.write(img, format.equals("jpg") ? "jpeg" : format, out)) throw new IOException("no writer for " + format);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A QuickTime movie of JPEG frames ('jpeg' codec), 4 frames a second. */
	static byte[] movie(long seed, int w, int h, int frames) {
		// Every rendition is a QuickTime file of JPEG frames, unlike the service, whose renditions
		// labelled MP4 in VIDEOS are MP4 video.
		List<byte[]> jpegs = new ArrayList<>();
		for (int i = 0; i < frames; i++) jpegs.add(encode(draw(seed, w, h, i), "jpg"));
		int scale = 600, delta = 150, duration = frames * delta;
		ByteArrayOutputStream mdat = new ByteArrayOutputStream();
		Box sizes = new Box().i(0).i(0).i(frames);
		for (byte[] j : jpegs) {
			mdat.writeBytes(j);
			sizes.i(j.length);
		}
		byte[] ftyp = new Box().s("qt  ").i(0x200).s("qt  ").box("ftyp");
		int dataStart = ftyp.length + 8;
		byte[] matrix = new Box().i(0x10000).i(0).i(0).i(0).i(0x10000).i(0).i(0).i(0).i(0x40000000).bytes();
		byte[] mvhd = new Box().i(0).i(0).i(0).i(scale).i(duration).i(0x10000).h(0x100).z(10).raw(matrix)
				.z(24).i(2).box("mvhd");
		byte[] tkhd = new Box().i(3).i(0).i(0).i(1).i(0).i(duration).z(8).h(0).h(0).h(0).h(0).raw(matrix)
				.i(w << 16).i(h << 16).box("tkhd");
		byte[] mdhd = new Box().i(0).i(0).i(0).i(scale).i(duration).h(0).h(0).box("mdhd");
		byte[] hdlr = new Box().i(0).s("mhlr").s("vide").i(0).i(0).i(0).z(1).box("hdlr");
		byte[] vmhd = new Box().i(1).h(0x40).z(6).box("vmhd");
		byte[] dhlr = new Box().i(0).s("dhlr").s("alis").i(0).i(0).i(0).z(1).box("hdlr");
		byte[] dinf = new Box().raw(new Box().i(0).i(1).raw(new Box().i(1).box("alis")).box("dref")).box("dinf");
		byte[] name = new byte[32];
		name[0] = 10;
		System.arraycopy("Photo-JPEG".getBytes(StandardCharsets.ISO_8859_1), 0, name, 1, 10);
		byte[] entry = new Box().z(6).h(1).h(0).h(0).s("appl").i(0).i(512).h(w).h(h).i(0x480000).i(0x480000)
				.i(0).h(1).raw(name).h(24).h(0xffff).box("jpeg");
		byte[] stsd = new Box().i(0).i(1).raw(entry).box("stsd");
		byte[] stts = new Box().i(0).i(1).i(frames).i(delta).box("stts");
		byte[] stsc = new Box().i(0).i(1).i(1).i(frames).i(1).box("stsc");
		byte[] stco = new Box().i(0).i(1).i(dataStart).box("stco");
		byte[] stbl = new Box().raw(stsd).raw(stts).raw(stsc).raw(sizes.box("stsz")).raw(stco).box("stbl");
		byte[] minf = new Box().raw(vmhd).raw(dhlr).raw(dinf).raw(stbl).box("minf");
		byte[] mdia = new Box().raw(mdhd).raw(hdlr).raw(minf).box("mdia");
		byte[] trak = new Box().raw(tkhd).raw(mdia).box("trak");
		byte[] moov = new Box().raw(mvhd).raw(trak).box("moov");
		Box file = new Box().raw(ftyp).raw(new Box().raw(mdat.toByteArray()).box("mdat")).raw(moov);
		return file.bytes();
	}

	/** Big-endian byte builder for the movie's boxes. */
	private static final class Box {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Box i(int v) { out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v); return this; }
		Box h(int v) { out.write(v >>> 8); out.write(v); return this; }
		Box z(int n) { out.writeBytes(new byte[n]); return this; }
		Box s(String four) { out.writeBytes(four.getBytes(StandardCharsets.ISO_8859_1)); return this; }
		Box raw(byte[] bytes) { out.writeBytes(bytes); return this; }
		byte[] bytes() { return out.toByteArray(); }

		byte[] box(String type) {
			byte[] body = out.toByteArray();
			return new Box().i(body.length + 8).s(type).raw(body).bytes();
		}
	}
}
