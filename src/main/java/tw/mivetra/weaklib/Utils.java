/*
 * Static helpers: start AsyncTasks, show short toasts, read the package version name, and convert
 * a dimension resource to sp. The rest reversibly encode strings with a repeating-key XOR plus
 * Base64, expand three-digit octal escapes into UTF-8 text, and replace characters that cannot go
 * in file names.
 */
package tw.mivetra.weaklib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Small helpers shared across the app: background tasks, toasts, version, dimensions, the
 * reversible encoding of stored tokens, and file name clean-up.
 */
public class Utils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		// Passing THREAD_POOL_EXECUTOR lets tasks run side by side instead of waiting in line on
		// AsyncTask's default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static String version(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty version, not an exception.
			return "";
		}
	}

	/**
	 * A dimension resource in sp, for TextView.setTextSize(float).
	 */
	public static float getRealDimens(Context context, int dimenRes) {
		// getDimension returns pixels, and dividing by scaledDensity gives sp. For example, 32px
		// at scaledDensity 2 gives 16.
		return context.getResources().getDimension(dimenRes)
				/ context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * XOR with the key, then Base64: the stored tokens are not kept as plain text.
	 */
	public static String encryptPass(String plain, String key) {
		return Base64.encodeToString(xor(plain.getBytes(UTF8), key), Base64.NO_WRAP);
	}

	public static String dencryptPass(String cipher, String key) {
		return new String(xor(Base64.decode(cipher, Base64.NO_WRAP), key), UTF8);
	}

	/**
	 * Changes data in place, XORing byte i with key byte i % key length. Applying it twice with
	 * the same key gives back the original bytes, which is why dencryptPass undoes encryptPass.
	 * The key must not be empty when data is not, or the modulo divides by zero.
	 */
	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(UTF8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= k[i % k.length];
		}
		return data;
	}

	/**
	 * Turns octal byte escapes such as \345\234\226 into the UTF-8 text they encode.
	 */
	public static String octalTranslate(String str) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			// A backslash with three octal digits after it becomes one raw byte, so \101 becomes
			// 65. All bytes are collected and decoded together at the end, so several escapes that
			// form one multi-byte UTF-8 sequence come out as a single character.
			if (c == '\\' && i + 3 < str.length() && isOctal(str, i + 1)) {
				out.write(Integer.parseInt(str.substring(i + 1, i + 4), 8));
				i += 4;
			} else {
				byte[] b = String.valueOf(c).getBytes(UTF8);
				out.write(b, 0, b.length);
				i++;
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static boolean isOctal(String s, int from) {
		for (int i = from; i < from + 3; i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '7') {
				return false;
			}
		}
		return true;
	}

	public static String replaceIllegalChars(String name) {
		// Backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe and
		// control characters each become an underscore, so a:b?.jpg becomes a_b_.jpg.
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}
}
