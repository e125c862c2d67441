/*
 * Applies a typed photos-per-page value when the keyboard's Done action fires. It keeps the
 * dialog's text field and seek bar in step, where seek bar progress is the count minus 100, and
 * then hides the soft keyboard.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final PhotosPerPageDialog dialog;
	
	EditorActionListener(PhotosPerPageDialog d) {
		dialog = d;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			final Activity a = dialog.getActivity();
			boolean res = true;

			int photosPerPage = dialog.seekBar.getProgress() + 100;

			String input = dialog.editText.getText().toString().trim();

			// Values above 100 move the seek bar; for example, typing 250 sets progress 150. An
			// empty entry, or one of 100 or less, is overwritten with the seek bar's current
			// count.
			if (input.length() > 0) {
				if (Integer.parseInt(input) > 100) {
					dialog.seekBar.setProgress(Integer.parseInt(input) - 100);
				} else {
					dialog.editText.setText(Integer.toString(photosPerPage));
				}
			} else {
				dialog.editText.setText(Integer.toString(photosPerPage));
			}
			InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
			return res;
		}
		return false;
	}
}
