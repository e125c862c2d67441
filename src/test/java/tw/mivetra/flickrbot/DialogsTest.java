/*
 * Robolectric tests for the edit dialogs in their platform and support-library forms. Each test
 * builds an activity, gives a dialog fragment its arguments and a listener lambda that appends to
 * the shared got list, then shows it. It idles the main looper so the dialog exists, reads or
 * edits its fields and presses a button. The contents of got show which presses reached a listener
 * and with what text.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reusable edit dialogs: prefilled from their arguments, OK hands the text on, Cancel does not. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Collects every listener call as a formatted string. JUnit 4 creates a new test instance per
	 * test method, so each test starts with an empty list.
	 */
	private final List<String> got = new ArrayList<String>();

	/**
	 * Idling runs the pending fragment transaction queued by show, so getDialog returns the built
	 * dialog instead of null.
	 */
	private static AlertDialog shown(android.app.DialogFragment f) {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) f.getDialog();
	}

	/**
	 * The support DialogFragment is not a subtype of the platform one, hence this separate
	 * overload with the same body.
	 */
	private static AlertDialog shown(android.support.v4.app.DialogFragment f) {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) f.getDialog();
	}

	/**
	 * Idling after the click lets posted work such as the listener call and dismissal finish
	 * before the test asserts.
	 */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String field(AlertDialog d, int id) {
		return ((EditText) d.findViewById(id)).getText().toString();
	}

	@Test
	public void metaDialogsPassTitleAndDescription() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", "Sets");
		args.putString("tw.mivetra.flickrbot.EXTRA_TITLE", "Old");
		args.putString("tw.mivetra.flickrbot.EXTRA_DESCRIPTION", "Desc");
		EditMetaDialog meta = new EditMetaDialog();
		meta.setArguments(args);
		// Records title and description joined by a bar, for example New|Desc.
		meta.setListener((t, d) -> got.add(t + "|" + d));
		meta.show(a.getFragmentManager(), null);
		AlertDialog d = shown(meta);
		assertEquals("Old", field(d, R.id.title));
		assertEquals("Desc", field(d, R.id.description));
		((EditText) d.findViewById(R.id.title)).setText("New");
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Only the title was edited, so the description arrives unchanged from its argument.
		assertEquals("[New|Desc]", got.toString());

		// the support form takes no arguments at all
		FragmentActivity fa = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		EditMetaSupportDialog support = new EditMetaSupportDialog();
		support.setListener((t, ds) -> got.add(t + "|" + ds));
		support.show(fa.getSupportFragmentManager(), null);
		d = shown(support);
		// With no arguments, the title field opens empty.
		assertEquals("", field(d, R.id.title));
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(support.getDialog() != null && support.getDialog().isShowing());
		// The single entry is still the earlier OK press, so Cancel reached no listener.
		assertEquals(1, got.size());
	}

	@Test
	public void tagDialogsPassTheRawText() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_TAGS", "sea \"old harbour\"");
		TagsEditorDialog tags = new TagsEditorDialog();
		tags.setArguments(args);
		tags.setListener(t -> got.add(t));
		tags.show(a.getFragmentManager(), null);
		press(shown(tags), AlertDialog.BUTTON_POSITIVE);

		FragmentActivity fa = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TagsEditorDialogV4 v4 = new TagsEditorDialogV4();
		v4.setListener(t -> got.add("v4:" + t));
		v4.show(fa.getSupportFragmentManager(), null);
		AlertDialog d = shown(v4);
		((EditText) d.findViewById(R.id.tags)).setText("boats");
		press(d, AlertDialog.BUTTON_POSITIVE);
		// The tag text arrives verbatim, quotes included, and the v4 dialog with no arguments
		// hands on exactly what was typed.
		assertEquals("[sea \"old harbour\", v4:boats]", got.toString());
	}

	@Test
	public void commentEditorReportsOnlyChangedText() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_ID", "c1");
		args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_CONTENT", "line one\nline two");
		CommentEditDialog edit = new CommentEditDialog();
		edit.setArguments(args);
		edit.setListener((id, text) -> got.add(id + ":" + text));
		edit.show(a.getFragmentManager(), null);
		AlertDialog d = shown(edit);
		assertEquals("line one\nline two", field(d, R.id.comments_field_text));
		press(d, AlertDialog.BUTTON_POSITIVE);
		// OK with unchanged text must not call the listener, so got stays empty and this yields
		// null.
		assertNull(got.isEmpty() ? null : got.get(0));

		// markup and entities show rendered; left as shown, the comment is not saved stripped
		args.putString("tw.mivetra.flickrbot.EXTRA_COMMENT_CONTENT", "Fish &amp; <b>chips</b>");
		edit = new CommentEditDialog();
		edit.setArguments(args);
		edit.setListener((id, text) -> got.add(id + ":" + text));
		edit.show(a.getFragmentManager(), null);
		d = shown(edit);
		assertEquals("Fish & chips", field(d, R.id.comments_field_text));
		press(d, AlertDialog.BUTTON_POSITIVE);
		// The field shows the rendered text, and confirming it untouched still counts as
		// unchanged.
		assertNull(got.isEmpty() ? null : got.get(0));

		edit = new CommentEditDialog();
		edit.setArguments(args);
		edit.setListener((id, text) -> got.add(id + ":" + text));
		edit.show(a.getFragmentManager(), null);
		d = shown(edit);
		((EditText) d.findViewById(R.id.comments_field_text)).setText("better");
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Only this edited press added an entry, formatted as id, colon, new text.
		assertEquals("[c1:better]", got.toString());
	}
}
