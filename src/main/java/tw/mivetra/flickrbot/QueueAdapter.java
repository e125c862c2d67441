/*
 * Adapts the upload queue held by QueueFrag into list rows. getRowView first copies any status
 * recorded in QueueFrag.itemsById onto the item. It then fills the title, thumbnail, video badge
 * and a state-dependent line with an optional progress bar, and tags the more button with the item
 * for fragment.clickListener. onLoadMore asks the fragment for the next batch after selectedItem,
 * and item ids serve as stable row ids.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import tw.mivetra.flickrbot.abs.ListFragAdapter;
import tw.mivetra.flickrbot.services.UploadItem;

class QueueAdapter extends ListFragAdapter<UploadItem> {

	final QueueFrag fragment;
	com.b.a.z picasso;

	public QueueAdapter(QueueFrag frag, Context context) {
		super(context, R.layout.queue_row, new ArrayList<UploadItem>());
		fragment = frag;

		picasso = MyFlickrApp.getInstance();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		QueueFrag$ViewHolder viewHolder;

		if (itemView == null) {
			itemView = LayoutInflater.from(getContext()).inflate(R.layout.queue_row, parent, false);
			viewHolder = new QueueFrag$ViewHolder(itemView);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (QueueFrag$ViewHolder) itemView.getTag();
		}

		UploadItem item = getItem(position);
		// A recorded status overrides the item's own fields, so the menu listener removes the
		// entry to let a locally set state show instead.
		DownloadUploadStatus status = QueueFrag.itemsById.get(item.id);
		if (status != null) {
			item.state = status.status;
			// retries holds the status progress and errorCount the status total size; state 3
			// below turns these into a percentage.
			item.retries = status.progress;
			item.errorCount = status.totalSize;
			if (status.memo != null) {
				item.galleryId = status.memo;
			}

		}

		// Reset first because the row may be recycled from a video item.
		viewHolder.video.setVisibility(View.GONE);

		if (fragment.isUserMode()) {
			picasso.a(item.filePath).a(R.dimen.queue_thumb_view, R.dimen.queue_thumb_view).b().a(viewHolder.thumb);
			if (item.fileName == null || item.fileName.trim().length() == 0) {
				viewHolder.title.setText(R.string.label_untitled);

			} else {
				viewHolder.title.setText(item.fileName);
			}

			// In user mode, the video badge depends on dateAdded equalling video, not on the file
			// name.
			if (item.dateAdded.equals("video")) {
				viewHolder.video.setVisibility(View.VISIBLE);
			}

		} else {
			if (item.fileName == null || item.fileName.trim().length() == 0) {
				Uri u = Uri.parse(item.filePath);
				viewHolder.title.setText(u.getLastPathSegment());
			} else {
				viewHolder.title.setText(item.fileName);
			}

			if (item.filePath.startsWith("http")) {
				picasso.a(item.filePath).a(R.dimen.queue_thumb_view, R.dimen.queue_thumb_view).b().a(viewHolder.thumb);

			} else {
				File f = new File(item.filePath);
				picasso.a(f).a(R.dimen.queue_thumb_view, R.dimen.queue_thumb_view).b().a(viewHolder.thumb);

				if (VideoUtils.isVideo(f.getName()))
					viewHolder.video.setVisibility(View.VISIBLE);
			}

		}

		// These are the defaults for a recycled row: a hidden indeterminate bar, empty text and
		// the more button shown. The cases below change only what they need.
		viewHolder.progress.setVisibility(View.INVISIBLE);
		viewHolder.progress.setIndeterminate(true);
		viewHolder.content.setText("");
		viewHolder.more.setVisibility(View.VISIBLE);

		switch (item.state) {
		case -1:
			if (item.galleryId == null) {
				viewHolder.content.setText(fragment.getQueueTitle(getContext()));
			} else {
				viewHolder.content.setText(item.galleryId);
			}

			break;
		case 1:
			viewHolder.content.setText(R.string.label_queued);
			break;
		case 2:
			viewHolder.content.setText(R.string.label_paused);
			break;
		case 3:
			viewHolder.progress.setVisibility(View.VISIBLE);
			// For example, 50 of 200 gives 25 %, while 199 of 200 rounds 99.5 to 100, which is
			// capped at 99. Without both values positive, the bar stays indeterminate and the more
			// button stays visible.
			if (item.retries > 0 && item.errorCount > 0) {
				int progress = Math.round(1.0f * item.retries / item.errorCount * 100);
				if (progress == 100)
					progress = 99;

				viewHolder.progress.setIndeterminate(false);
				viewHolder.progress.setMax(item.errorCount);
				viewHolder.progress.setProgress(item.retries);
				viewHolder.content.setText(progress + " %");
				viewHolder.more.setVisibility(View.INVISIBLE);
			}

			break;
		case 4:
			viewHolder.content.setText(R.string.label_completed);
			break;
		}

		viewHolder.more.setTag(item);
		viewHolder.more.setOnClickListener(fragment.clickListener);

		return itemView;
	}

	@Override
	protected void onLoadMore() {
		// Loads only when no load is running and the last batch was not empty.
		if (fragment.loadTask == null && fragment.selectedItem != null) {
			fragment.loadItems(fragment.selectedItem.id);
		}
	}

	@Override
	public long getItemId(int pos) {
		return getItem(pos).id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
