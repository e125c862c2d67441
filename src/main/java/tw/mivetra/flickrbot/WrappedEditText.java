/*
 * Behaves as a plain EditText except for the editor options it reports to the input method.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Edit text that clears IME_FLAG_NO_ENTER_ACTION so the keyboard shows its action key.
 * 
 */
public class WrappedEditText extends EditText {

	public WrappedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WrappedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrappedEditText(Context context) {
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection conn = super.onCreateInputConnection(outAttrs);
		// Cleared after super has filled outAttrs, so the flag from XML or defaults cannot be
		// reapplied; other bits are kept, so an action such as IME_ACTION_DONE survives.
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return conn;
	}

}
