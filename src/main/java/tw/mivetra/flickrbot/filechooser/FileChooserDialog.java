/*
 * Shows a dialog for browsing and choosing a directory. It lists the subfolders of the start path
 * in the background with ListDirectoriesTask, and tapping a row lists that folder. pathLabel holds
 * the current directory, and OK passes its text to the listener. listTask is non-null while a
 * listing runs; the click listener checks it and the task clears it when done.
 */
package tw.mivetra.flickrbot.filechooser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import tw.mivetra.flickrbot.R;
import tw.mivetra.weaklib.Utils;

public class FileChooserDialog extends DialogFragment {

	/**
	 * Holds the current directory shown to the user; the click and OK listeners read it.
	 */
	TextView pathLabel;

    private ListView fileList;

    /**
     * Non-null only while a listing is in flight. Clicks are ignored until
     * ListDirectoriesTask.updateList sets it back to null.
     */
    ListDirectoriesTask listTask = null;

	public static final String EXTRA_FILE_DIR = "tw.mivetra.flickrbot.EXTRA_FILE_DIR";

	FileListAdapter adapter = null;

	OnPathSelectedListener listener;

	public static FileChooserDialog newInstance(String startPath) {
		FileChooserDialog fragment = new FileChooserDialog();
		Bundle args = new Bundle();
		args.putString(EXTRA_FILE_DIR, startPath);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(OnPathSelectedListener l) {
		listener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String startPath = getArguments().getString(EXTRA_FILE_DIR);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View content = inflater.inflate(R.layout.filemanager, null, false);
		pathLabel = (TextView) content.findViewById(R.id.label_dir);
		fileList = (ListView) content.findViewById(R.id.filelist);
		fileList.setOnItemClickListener(new FileItemClickListener(this));
		adapter = new FileListAdapter(this, getActivity());
		fileList.setAdapter(adapter);

		// A null start path is shown as "/", which matches the root that ListDirectoriesTask lists
		// in that case.
		pathLabel.setText(startPath == null ? "/" : startPath);

		builder.setView(content);
		builder.setPositiveButton(R.string.btn_ok, new FileChooserOkListener(this));
		builder.setNegativeButton(R.string.btn_cancel, null);

		AlertDialog d = builder.create();

        // The first listing starts while the dialog is built, so the list fills as soon as the
        // background work finishes.
        listTask = new ListDirectoriesTask(this);
        Utils.executeAsyncTask(listTask, startPath);

		return d;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels a listing still running when the dialog goes away, so it does not go on working
		// after dismissal.
		if (listTask != null) {
			listTask.cancel(true);
		}
		super.onDismiss(dialog);
	}


}
