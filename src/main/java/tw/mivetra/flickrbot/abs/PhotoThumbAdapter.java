/*
 * Binds Photo thumbnails in a grid. Each cell shows a title, owner, favorite and video markers,
 * capped counts and a private marker, as preferences and photo data allow. AbsPhotoFrag then adds
 * its own binding. Near the grid's end it starts the fragment's next page load, which needs
 * setGridFrag called first and uses the fragment's shared loadTask and photoList state.
 */
package tw.mivetra.flickrbot.abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.mivetra.flickrbot.DynamicGridBaseAdapter;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.weaklib.Utils;

public class PhotoThumbAdapter extends DynamicGridBaseAdapter<Photo> {

	private AbsMyGridViewFrag gridFrag = null;

	private String ownerLabel;
	private com.b.a.z imageLoader = MyFlickrApp.getInstance();
	final AbsPhotoFrag photoFrag;

	private FlickrAccount account;

	PhotoThumbAdapter(AbsPhotoFrag photoFrag, Context context) {
		super(context, R.layout.photo_thumbview_row);
		this.photoFrag = photoFrag;

		ownerLabel = context.getString(R.string.label_by);
		PrefsManager pm = PrefsManager.getInstance(context);
		account = pm.getLoggedInUser();

	}

	public void setGridFrag(AbsMyGridViewFrag gridFrag) {
		this.gridFrag = gridFrag;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AbsPhotoFrag$ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.photo_thumbview_row, parent, false);
			holder = new AbsPhotoFrag$ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (AbsPhotoFrag$ViewHolder) v.getTag();
		}

		PrefsManager pm = PrefsManager.getInstance(getContext());

		Photo p = getItem(position);

		// Markers are reset before binding because a recycled cell may carry state from another
		// photo.
		holder.select.setVisibility(View.GONE);
		holder.video.setVisibility(View.GONE);

		String imgUrl = FlickrUrls.getPhotoThumbUrl(p);
		// Null, empty or whitespace-only titles fall back to the untitled label.
		if (p.title != null && p.title.trim().length() > 0) {
			holder.title.setText(p.title);
		} else {
			holder.title.setText(R.string.label_untitled);
		}

		if (pm.isShowTitle()) {
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}

		if (p.ownername != null) {
			holder.owner.setText(ownerLabel + " " + p.ownername);
		}

		if (pm.isShowOwner()) {
			holder.owner.setVisibility(View.VISIBLE);
		} else {
			holder.owner.setVisibility(View.GONE);
		}

		// The info panel is hidden only when both title and owner display are switched off.
		if (pm.isShowOwner() || pm.isShowTitle()) {
			holder.infoPanel.setVisibility(View.VISIBLE);
		} else {
			holder.infoPanel.setVisibility(View.GONE);
		}

		if (p.isfavorite) {
			holder.fav.setVisibility(View.VISIBLE);
		} else {
			holder.fav.setVisibility(View.GONE);
		}

		if (p.media.equals("video")) {
			holder.video.setVisibility(View.VISIBLE);
		} else {
			holder.video.setVisibility(View.GONE);
		}

		holder.favCnt.setVisibility(View.GONE);
		holder.commentCnt.setVisibility(View.GONE);
		holder.viewCnt.setVisibility(View.GONE);

		// Counts are capped for display; for example 12000 faves shows as 9999+ and 1000 comments
		// as 999+.
		if (p.count_faves > 9999) {
			holder.favCnt.setText("9999+");
		} else {
			holder.favCnt.setText(Integer.toString(p.count_faves));
		}
		if (p.count_comments > 999) {
			holder.commentCnt.setText("999+");
		} else {
			holder.commentCnt.setText(Integer.toString(p.count_comments));
		}
		if (p.count_views > 999999) {
			holder.viewCnt.setText("999999+");
		} else {
			holder.viewCnt.setText(Integer.toString(p.count_views));
		}

		holder.tprivate.setVisibility(View.GONE);
		// only the owner's own photos can be marked private
		if (account != null && account.userId.equals(p.owner)) {
			// All three sharing flags must be false; a photo shared only with family or friends
			// gets no marker.
			if (!p.ispublic && !p.isfamily && !p.isfriend) {
				holder.tprivate.setVisibility(View.VISIBLE);
			}
		}

		imageLoader.a(imgUrl).a(holder.thumb);

		// Counters appear only when the preference is on and the count is above zero; they were
		// all hidden above.
		if (pm.isShowFavCommentsCount()) {
			if (p.count_faves > 0) {
				holder.favCnt.setVisibility(View.VISIBLE);
			}
			if (p.count_comments > 0) {
				holder.commentCnt.setVisibility(View.VISIBLE);
			}
			if (p.count_views > 0) {
				holder.viewCnt.setVisibility(View.VISIBLE);
			}
		}

		if (photoFrag.actionMode != null) {
			holder.select.setVisibility(View.VISIBLE);

			holder.select.setSelected(photoFrag.mGridView.isItemChecked(position));
		}

		// Runs after the default binding, so whatever the fragment sets on the holder is what
		// stays shown.
		photoFrag.bindThumb(position, p, holder);

		// start loading the next page when one of the last 15 items is shown
		int count = getCount();
		if (count > 0) {
			int n = count - 15;
			if (n >= 0 && position >= n) {
				if (gridFrag == null) {
					throw new IllegalArgumentException("Not attach to AbsMyGridViewFrag");
				}

				// A page loads only while the fragment is attached, no load task is pending and
				// another page exists. For example, page 3 of 5 requests page 4, while page 5 of 5
				// requests nothing.
				if (!gridFrag.isDetached() && photoFrag.loadTask == null && photoFrag.photoList.page + 1 <= photoFrag.photoList.pages) {
					photoFrag.showLoadingFooter();
					// Stored on the fragment so later getView calls see a task pending and do not
					// start a second one.
					photoFrag.loadTask = photoFrag.createLoadTask();
					photoFrag.loadTask.setRefreshFrag(gridFrag);
					Utils.executeAsyncTask(photoFrag.loadTask, new Integer[] {photoFrag.photoList.page + 1});
				}
			}
		}

		return v;
	}

}
