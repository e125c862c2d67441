/*
 * Mirrors the seek bar into the dialog's text field as progress plus 100, both while the user
 * drags and when the touch ends. Changes made in code, such as the Done handler's setProgress, do
 * not rewrite the text.
 */
package tw.mivetra.flickrbot;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final PhotosPerPageDialog dialog;

	SeekBarChangeListener(PhotosPerPageDialog d) {
		dialog = d;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			dialog.editText.setText(Integer.toString(progress + 100));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		dialog.editText.setText(Integer.toString(seekBar.getProgress() + 100));
	}
}
