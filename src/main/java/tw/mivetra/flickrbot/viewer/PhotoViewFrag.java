/*
 * Shows one Flickr photo or video as a pager page and gathers its details. The photo comes from a
 * JSON argument. Info, people, stats and EXIF are cached in fields once a callback fills them, so
 * later requests replay the cached value to NetworkImageViewActivity instead of starting a task.
 * Loading is chained: the info result, or the cached info, triggers loadExif, loadImage and
 * loadStats. update takes observable messages for a photo id and turns them into reloads, replays
 * or the comment dialog.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.Observable;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TagsEditorDialogV4;
import tw.mivetra.flickrbot.dao.ExifInfo;
import tw.mivetra.flickrbot.dao.People;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.flickrbot.flickr.photo.AllContextsResult;
import tw.mivetra.flickrbot.task.ItemLookupTask;
import tw.mivetra.flickrbot.task.PairLookupTask;
import tw.mivetra.flickrbot.task.PhotoInfoTask;
import tw.mivetra.flickrbot.task.UserInfoTask;
import tw.mivetra.weaklib.Utils;

public class PhotoViewFrag extends AbsImageViewFrag {
	Photo photo = null;
	private String userUid = null;
	PhotoInfo photoInfo = null;
	People owner = null;
	AllContextsResult stats = null;
	ExifInfo exif = null;
	/**
	 * Error message of the last EXIF lookup that failed with a non-zero code; while it is set,
	 * loadExif reports it instead of querying again.
	 */
	String exifSource = null;

	public static PhotoViewFrag newInstance(String json) {
		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_PHOTO", json);
		PhotoViewFrag frag = new PhotoViewFrag();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * With info cached, the follow-up chain runs synchronously, like the success path in
	 * PhotoInfoCallback. Otherwise a task starts with the photo id and secret, and the callback
	 * continues the chain. refresh is used only by that callback.
	 */
	void loadInfo(boolean refresh) {
		if (photoInfo != null) {
			NetworkImageViewActivity a = (NetworkImageViewActivity)getActivity();
			a.onInfoLoading(photo.id);
			a.onTagsLoadFinished(photo.id, photoInfo, null);
			loadExif(true);
			loadImage();
			loadStats();
		} else {
			PairLookupTask task = new PairLookupTask(getActivity());
			task.setResultListener(new PhotoInfoCallback(this, refresh));
			Utils.executeAsyncTask(task, photo.id, photo.secret);
		}
	}

	void loadExif(boolean refresh) {
		final FragmentActivity a = getActivity();
		NetworkImageViewActivity a2 = (NetworkImageViewActivity)a;
		if (exifSource != null) {
			a2.onExifLoaded(photo.id, exif, refresh, exifSource);
		} else if (exif != null) {
			a2.onExifLoaded(photo.id, exif, refresh, null);
		} else {
			ItemLookupTask task = new ItemLookupTask(a);
			task.setResultListener(new ExifCallback(this, refresh));
			Utils.executeAsyncTask(task, photo.id, photo.secret);
		}
	}

	/**
	 * Reports the photo's people. Info without people gives an empty People with no request, a
	 * cached value is replayed, and otherwise a task fetches the data. photoInfo must be non-null
	 * here.
	 */
	final void loadImage() {
		NetworkImageViewActivity a = (NetworkImageViewActivity) getActivity();

		if (!photoInfo.hasPeople) {
			// skip the lookup and report an empty People
			owner = new People();
			a.onPeopleLoadFinished(photo.id, owner, null);
		} else if (owner != null) {
			a.onPeopleLoadFinished(photo.id, owner, null);
		} else {
			PhotoInfoTask task = new PhotoInfoTask(getActivity());
			task.setResultListener(new PeopleCallback(this));
			Utils.executeAsyncTask(task, photo.id, photo.secret);
		}
	}

	final void loadStats() {
		NetworkImageViewActivity a = (NetworkImageViewActivity) getActivity();
		if (stats != null) {
			a.onSetsLoadFinished(photo.id, stats, null);
		} else {
			UserInfoTask task = new UserInfoTask(getActivity());
			task.setResultListener(new StatsCallback(this));
			Utils.executeAsyncTask(task, photo.id, photo.secret);
		}
	}

	private void showCommentDialog() {
		TagsEditorDialogV4 dialog = new TagsEditorDialogV4();
		dialog.setListener(new CommentSubmitListener(this));
		dialog.show(getFragmentManager(), null);
	}

	@Override
	protected AsyncTask<Void, Bitmap, LoadResult> createLoadTask(boolean skipThumb, boolean clearCache) {
		return new ImageLoadTask(this, getActivity(), photo, userUid, skipThumb, clearCache);
	}

	@Override
	protected void readArguments(Bundle args) {
		String json = args.getString("tw.mivetra.flickrbot.EXTRA_PHOTO");
		photo = JsonUtils.photoFromJson(json);
		userUid = args.getString("tw.mivetra.flickrbot.EXTRA_USER_UID");

		// Videos show the play overlay; isInteractive and onTapAction use the same media check.
		if (photo.media.equals("video")) {
			mVideo.setVisibility(View.VISIBLE);
		} else {
			mVideo.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getImageUrl() {
		return FlickrUrls.imageUrl(photo);
	}

	@Override
	protected boolean isInteractive() {
		if (photo != null) {
			return photo.media.equals("video");
		}
		return false;
	}

	@Override
	protected void onTapAction() {
		if (photo != null) {
			// A video that is not ready cannot be played, so the user gets a notice instead.
			if (!photo.ready) {
				Utils.toast(getActivity(), R.string.msg_video_not_ready);
				return;
			}

			Uri uri = Uri.parse(FlickrUrls.videoUrl(photo));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setDataAndType(uri, "video/*");
			startActivity(intent);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Bundle args = (Bundle) data;
		int msg = args.getInt("tw.mivetra.flickrbot.EXTRA_REQEST_MSG");
		String id = args.getString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
		// Messages for another photo id, or arriving before the photo is read, are ignored.
		if (photo == null || !photo.id.equals(id)) return;

		NetworkImageViewActivity a = (NetworkImageViewActivity) getActivity();

		switch (msg) {
		// Full reload: hides the error views, clears the image and downloads again with no
		// thumbnail and the cache file deleted.
		case 1:
			mErrMsgView.setVisibility(View.GONE);
			mThumbErrMsgView.setVisibility(View.GONE);
			mProgressIndetermine.setVisibility(View.VISIBLE);
			mImageView.setImage(null, true);
			loadTask = createLoadTask(true, true);
			Utils.executeAsyncTask(loadTask);
			break;
		case 2:
			loadInfo(false);
			break;
		case 3:
			loadExif(false);
			break;
		case 4:
			// Messages 4 to 7 replay cached values, which are still null if their lookups have not
			// finished.
			a.onTagsLoaded(photo.id, photoInfo);
			break;
		case 5:
			a.onPeopleLoaded(photo.id, owner);
			break;
		case 6:
			a.onSetsLoaded(photo.id, stats);
			break;
		case 7:
			a.onPoolsLoaded(photo.id, stats);
			break;
		case 8:
			showCommentDialog();
			break;
		case 9:
			a.onListLoading(photo.id, true);
			// Clearing the cache makes loadStats query again instead of replaying.
			stats = null;
			loadStats();
			break;
		default:
			break;
		}
	}

}
