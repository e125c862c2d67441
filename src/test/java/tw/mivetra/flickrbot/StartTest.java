/*
 * Runs the app once from its launcher intent against FlickrStandIn and closes the first-run
 * changelog if one shows. It then waits until every shown thumbnail in the first page's grid has
 * its image, draws the decor view into target/start.png, and prints the activity title, the dialog
 * texts and the screen texts. The static field own holds the FlickrStandIn that start() started,
 * and stopOwnStandIn stops it once the class is done. thumbnails and texts are recursive walks of
 * the view tree: start() uses the first as its wait condition and the second for the printed
 * output.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.FlickrStandIn;

/**
 * The start command (README: mvn -B test -Dtest=StartTest): starts the stand-in, launches the app
 * from its launcher intent, lets the first page load, saves target/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest {

	/** The stand-in this test started; null when it uses the one the suite's other tests started. */
	static FlickrStandIn own;

	@Test
	public void start() throws Exception {
		// Graphics mode NATIVE puts this test in a sandbox of its own, with its own copy of the
		// stand-in class: in a suite the port may already be served by the other tests' stand-in.
		try {
			// start() throws IllegalStateException when the port is already taken; own then stays
			// null and the other sandbox's FlickrStandIn answers the app's calls.
			own = FlickrStandIn.start();
			own.reset();
		} catch (IllegalStateException portInUse) {
			own = null;
		}
		// Cleared before the launch, so the activity does not reuse database or prefs helpers that
		// another test left in the statics.
		TestSupport.resetSingletons();
		Activity act = TestSupport.launch().get();
		View screen = act.getWindow().getDecorView();

		// a first run shows the changelog over the first page: read it, then OK as a user does
		List<String> dialogTexts = new ArrayList<>();
		// getLatestDialog can return null or a dialog that is already dismissed, so both are
		// checked. With no changelog the list stays empty and nothing is printed for it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), dialogTexts);
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}

		// the first page has loaded when its grid shows photos with their thumbnails (the image
		// loader hands them over in batches after a delay, so the clock moves on while waiting)
		TestSupport.waitUntil(() -> {
			// Each poll moves the paused main looper's clock on by 100 ms, so the image loader's
			// delayed posts come due. The idle() inside waitUntil only runs what is due already.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A new counter pair on every poll. A reused one would keep the missing count from
			// earlier polls, and the condition could never turn true.
			return thumbnails(screen, new int[2]);
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // past the thumbnails' fade-in
		List<String> texts = new ArrayList<>();
		texts(screen, texts);

		// The bitmap takes the decor view's laid-out size. The configured 360 by 640 dp at hdpi
		// (1.5x) is 540 by 960 pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// A relative path, resolved against the working directory. The target folder must already
		// exist, or FileOutputStream throws.
		File png = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("== " + act.getClass().getSimpleName() + " \"" + act.getTitle() + "\", picture: " + png.getAbsolutePath());
		if (!dialogTexts.isEmpty()) {
			System.out.println("-- first-run dialog: " + String.join(" | ", dialogTexts));
		}
		System.out.println("-- screen:");
		for (String t : texts) {
			System.out.println(t);
		}
		// Only proves that a picture was written. The printed texts are there to be read and are
		// not checked.
		assertTrue(png.length() > 0);
	}

	@AfterClass
	public static void stopOwnStandIn() {
		// frees the port for the tests that run after this one, in the other sandbox
		if (own != null) {
			own.stop();
		}
	}

	/** True when the shown photo thumbnails under v (counted in n[0]) all have their image. */
	static boolean thumbnails(View v, int[] n) {
		// A matching thumbnail is counted and not descended into. Views for which isShown is
		// false, themselves or through an ancestor, are skipped, so they cannot hold the wait
		// back.
		if (v.getId() == R.id.thumb_view_row_thumb && v.isShown()) {
			n[0]++;
			// n[1] counts shown thumbnails that still have no drawable. The cast assumes every
			// view with this id is an ImageView.
			if (((ImageView) v).getDrawable() == null) {
				n[1]++;
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				thumbnails(((ViewGroup) v).getChildAt(i), n);
			}
		}
		// Every level of the recursion returns this, but only the outermost answer is used. For
		// example, 6 thumbnails with 0 missing gives true, and 0 thumbnails gives false, so an
		// empty grid keeps waiting.
		return n[0] > 0 && n[1] == 0;
	}

	/** The texts of the shown text views under v, in drawing order. */
	static void texts(View v, List<String> out) {
		// A view that is not shown prunes its whole subtree, so nothing under a dismissed dialog
		// or a hidden layout is collected.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are dropped so blank labels add no lines. A view's own text goes before its
		// children's, and children come in index order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
