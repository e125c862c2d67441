/*
 * Builds a dialog for choosing how many photos to load per page, from 100 to 500. A seek bar and a
 * text field are kept in step by SeekBarChangeListener, EditorActionListener and
 * PerPageInputFilter, with seek bar progress being the count minus 100. OK hands the value to the
 * listener set through setListener, via OkClickListener; Cancel does nothing.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import tw.mivetra.flickrbot.database.PrefsManager;

public class PhotosPerPageDialog extends DialogFragment {
	/**
	 * These views stay null until onCreateDialog inflates the layout, and the helper listeners
	 * read them through this dialog.
	 */
	SeekBar seekBar = null;
	EditText editText = null;
	PerPageListener listener = null;
	
	SeekBar.OnSeekBarChangeListener seekBarListener = new
			SeekBarChangeListener(this);
	
	final InputFilter inputFilter = new PerPageInputFilter(this);
	final TextView.OnEditorActionListener editorListener = new EditorActionListener(this);
	
	public void setListener(PerPageListener l) {
		listener = l;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

    	final Activity a = getActivity();
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(a);

        View dialog = a.getLayoutInflater().inflate(R.layout.photos_per_page,
				null, false);
        
		editText = (EditText) 
				dialog.findViewById(R.id.prefs_photos_per_page_text);
		seekBar = (SeekBar) dialog.findViewById(R.id.prefs_photos_per_page_seekbar);
		
        // The filter and the editor listener are attached before setText, so the initial value is
        // passed through the filter as well.
        editText.setFilters(new InputFilter[]{inputFilter});
        editText.setOnEditorActionListener(editorListener);
        
		int photosPerPage = PrefsManager.getInstance(a)
		.getPhotosPerPage();

		// A max of 400 caps the count at 500; a stored preference of 200 starts the bar at
		// progress 100.
		seekBar.setMax(400);
		seekBar.setProgress(photosPerPage - 100);

		seekBar.setOnSeekBarChangeListener(seekBarListener);

		editText.setText(Integer.toString(photosPerPage));
		builder.setView(dialog);
    	
		builder.setTitle(R.string.dialog_title_photos_per_page);
		
        builder.setPositiveButton(R.string.btn_ok, new OkClickListener(this));
        builder.setNegativeButton(R.string.btn_cancel, null);
		return builder.create();
	}
}
