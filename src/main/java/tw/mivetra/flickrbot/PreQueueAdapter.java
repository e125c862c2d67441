/*
 * Builds the rows of the PreQueueFrag list from UploadItems, reusing each row's ViewHolder. Each
 * row shows the item's path as its title, a thumbnail loaded through the picasso field, and a
 * video badge for local video files. It also has a remove button whose clicks go to one shared
 * PreQueueRemoveClickListener.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import tw.mivetra.flickrbot.services.UploadItem;

class PreQueueAdapter extends BufferedArrayAdapter<UploadItem> {

	/**
	 * One listener serves every row; it finds its item through the view tag set in getView.
	 */
	final View.OnClickListener clickListener;

	final PreQueueFrag fragment;
	com.b.a.z picasso;

	public PreQueueAdapter(PreQueueFrag frag, Context context, List<UploadItem> objects) {
		super(context, R.layout.pre_queue_row, objects);
		clickListener = new PreQueueRemoveClickListener(this);
		fragment = frag;

		Activity a = (Activity) context;
		picasso = MyFlickrApp.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		PreQueueFrag.ViewHolder viewHolder;

		if (itemView == null) {
			itemView = LayoutInflater.from(getContext()).inflate(R.layout.pre_queue_row, parent, false);
			viewHolder = new PreQueueFrag.ViewHolder(itemView);
			itemView.setTag(viewHolder);

		} else {
			viewHolder = (PreQueueFrag.ViewHolder) itemView.getTag();
		}

		UploadItem item = getItem(position);

		// The tag carries the row's current item, so a recycled remove button acts on the right
		// one.
		viewHolder.remove.setTag(item);
		viewHolder.remove.setOnClickListener(clickListener);
		viewHolder.title.setText(item.filePath);
		if ( !item.filePath.startsWith("http") ) {
			if (VideoUtils.isVideo(item.filePath))
				viewHolder.video.setVisibility(View.VISIBLE);
			else
				viewHolder.video.setVisibility(View.GONE);
		}

		// A path starting with http is passed as a string and any other path as a File; both use
		// the queue thumb dimension for the two size arguments.
		if (item.filePath.startsWith("http")) {
			picasso.a(item.filePath).a(R.dimen.queue_thumb_view, R.dimen.queue_thumb_view).b().a(viewHolder.thumb);
		} else {
			picasso.a(new File(item.filePath)).a(R.dimen.queue_thumb_view, R.dimen.queue_thumb_view).b().a(viewHolder.thumb);
		}

		return itemView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
