/*
 * Binds file paths to grid thumbnail rows for the media fragment. Each row shows the file name and
 * a video badge for video files. Its thumbnail comes from the file itself or, for a directory,
 * from its first child that VisibleFileFilter accepts. While the fragment has an action mode, a
 * selection marker mirrors the grid's checked state for that position.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import java.io.File;

class MediaThumbAdapter extends DynamicGridBaseAdapter<String> {
	final MediaListFrag fragment;
	private com.b.a.z imageLoader;
	private VisibleFileFilter fileFilter;
	
	public MediaThumbAdapter(MediaListFrag fragment, Context context) {
		super(context, R.layout.photo_thumbview_row);
		this.fragment = fragment;
		Activity activity = (Activity) context;
		imageLoader = MyFlickrApp.getInstance();
		fileFilter = new VisibleFileFilter(fragment);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MediaListFrag$ViewHolder holder = null;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.photo_thumbview_row, parent, false);
			holder = new MediaListFrag$ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (MediaListFrag$ViewHolder) row.getTag();
		}
		
		final String item = getItem(position);
		// A null item is logged to Crashlytics and to the fragment's log with its position and
		// count, and the row is returned without being rebound.
		if (item == null) {
			Crashlytics.log("Call getItem but null");
			fragment.log.error("Call getItem but null. pos: {}, count: {}", position, getCount());
		} else {
			File f = new File(item);
			// The badge and marker are hidden first so a recycled row drops what it showed for an
			// earlier item.
			holder.select.setVisibility(View.GONE);
			holder.video.setVisibility(View.GONE);
			holder.title.setText(f.getName());
			holder.title.setVisibility(View.VISIBLE);
			if (VideoUtils.isVideo(f.getAbsolutePath())) {
				holder.video.setVisibility(View.VISIBLE);
			}
			// a directory shows the thumbnail of its first visible file
			String path = null;
			if (f.isDirectory()) {
				// listFiles returns null when the directory cannot be read. In that case, or when
				// no child matches, path stays null and no thumbnail is requested.
				File[] children = f.listFiles(fileFilter);
				if (children != null && children.length > 0) {
					path = children[0].getAbsolutePath();
				}
			} else {
				path = f.getAbsolutePath();
			}
			if (path != null) {
				imageLoader.a(new File(path))
					.a(R.dimen.thumb_row_width, R.dimen.thumb_row_height)
					.b()
					.a(holder.thumb);
			}
			
			if (fragment.actionMode != null) {
				holder.select.setVisibility(View.VISIBLE);
				holder.select.setSelected(fragment.mGridView.isItemChecked(position));
			}
		}
		return row;
	}
}
