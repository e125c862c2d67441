/*
 * Shows the directory list of the file chooser. Each item is an absolute path string, and only its
 * last name segment is displayed.
 */
package tw.mivetra.flickrbot.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import tw.mivetra.flickrbot.R;

class FileListAdapter extends ArrayAdapter<String> {

	final FileChooserDialog dialog;

	Context context;

	FileListAdapter(FileChooserDialog dialog, Context context) {

		super(context, R.layout.filemanager_row, new ArrayList<String>());
		this.dialog = dialog;
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused when the list supplies one; a new row is inflated only when
		// none is given.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.filemanager_row, parent, false);
		}

		String path = getItem(position);
		// For the ".." entry, File.getName returns ".." itself, so the parent row shows as "..".
		// Other items show just their folder name, for example "DCIM" for "/sdcard/DCIM".
		File file = new File(path);

		TextView fileName = (TextView) convertView.findViewById(R.id.filename);
		fileName.setText(file.getName());
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
