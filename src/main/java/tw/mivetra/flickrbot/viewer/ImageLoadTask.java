/*
 * Loads the full-size image for one photo in the background and gives a LoadResult to the owning
 * PhotoViewFrag. It tries a cached file first and can publish a thumbnail preview through progress
 * updates. It then downloads into the cache directory and decodes the cached file through the
 * owner's loadBitmap. Failures become an error message on the result instead of exceptions. When
 * the URL chosen by quality level fails, getImageUrl asks the sizes service for a better one, and
 * the download is retried once.
 */
package tw.mivetra.flickrbot.viewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.FileUtils;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.PhotosSize;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.PhotoSizes;
import tw.mivetra.flickrbot.flickr.photo.SizesRequest;
import tw.mivetra.flickrbot.flickr.photo.SizesResponse;
import tw.mivetra.weaklib.net.NetHelper;

class ImageLoadTask extends AsyncTask<Void, Bitmap, LoadResult> {
	final PhotoViewFrag owner;
	Activity activity;
	Photo photo;
	String userUid;
	/**
	 * skipThumb suppresses the preview; clearCache deletes the cached file and resolves the URL
	 * through the sizes service first.
	 */
	boolean skipThumb;
	boolean clearCache;
	com.b.a.z app;

	public ImageLoadTask(PhotoViewFrag owner, Activity activity, Photo photo,
			String userUid, boolean skipThumb, boolean clearCache) {
		this.owner = owner;
		this.activity = activity;
		this.photo = photo;
		this.userUid = userUid;
		this.skipThumb = skipThumb;
		this.clearCache = clearCache;
		this.app = MyFlickrApp.getInstance();
	}

	/**
	 * Returns the source of the widest listed size that is no wider than the quality limit,
	 * falling back to the last entry when all are wider. A failed request or an empty list returns
	 * imgurl unchanged. Example: widths 75, 500, 1024 and 1600 at level 1 (limit 800) pick 500.
	 */
	private String getImageUrl(Photo photo, String imgurl) throws JSONException {
		int level = AppConfig.getImageQuality(activity);
		SizesRequest req = new SizesRequest(activity);
		SizesResponse res = req.fetchSizes(photo.id);
		if (!res.hasError()) {
			PhotoSizes sizes = (PhotoSizes) res.getData();
			int size = sizes.sizes.size();
			if (size > 0) {
				int width;

				switch (level) {
				case 0:
					width = 640;
					break;
				case 1:
					width = 800;
					break;
				case 2:
					width = 1024;
					break;
				case 3:
					width = 1600;
					break;
				case 4:
					width = 2048;
					break;
				default:
					width = 1024;
					break;
				}

				PhotosSize pick = null;
				for (int i = 0; i < size; i++) {
					PhotosSize ps = sizes.sizes.get(i);
					if (ps.width > width) {
						continue;
					}
					// Only a strictly wider entry replaces the pick, so the first of equal widths
					// wins.
					if (pick != null) {
						if (pick.width < ps.width) pick = ps;
					} else {
						pick = ps;
					}
				}
				if (pick == null) {
					imgurl = sizes.sizes.get(size-1).source;
				} else {
					imgurl = pick.source;
				}
			}
		}

		return imgurl;
	}

	/**
	 * Uses the same width tiers as getImageUrl, but builds the URL from the photo fields without a
	 * network call.
	 */
	protected LoadResult doInBackground(Void... arg0) {
		final String size;
		int level = AppConfig.getImageQuality(activity);
		switch (level) {
		case 0:
			size = FlickrUrls.url640(photo);
			break;
		case 1:
			size = FlickrUrls.url800(photo);
			break;
		case 2:
			size = FlickrUrls.url1024(photo);
			break;
		case 3:
			size = FlickrUrls.url1600(photo);
			break;
		case 4:
			size = FlickrUrls.url2048(photo);
			break;
		default:
			size = FlickrUrls.url1024(photo);
			break;
		}

		LoadResult result = new LoadResult(owner);

		// no network now
		if (!NetHelper.connected(activity)) {
			result.errorMessage = activity.getString(R.string.msg_no_available_networks);
			return result;
		}

		String imgurl = size;

		HttpURLConnection conn = null;

		try {
			Uri uri = Uri.parse(imgurl);
			String cdir = FileUtils.getCacheDirPath(activity);
			// The file is named after the URL's last path segment, so each quality level of a
			// photo gets its own cache file.
			File cache = new File(new File(cdir), uri.getLastPathSegment());

			if (clearCache && cache.exists()) {
				cache.delete();
			}
			if (cache.exists()) {
				owner.loadBitmap(activity, cache, result, 1, true);
			}
			// A cached file that decodes is returned without any download.
			if (result.bitmap != null) return result;

			// If the chain on app with the thumbnail URL yields a bitmap, it is published as a
			// preview before the full download.
			if (!skipThumb) {
				Bitmap temp = app.a(FlickrUrls.thumbnailUrl(photo)).c();
				if (temp != null) {
					publishProgress(temp);
				}
			}

			if (clearCache) {
				imgurl = getImageUrl(photo, imgurl);
			}

			if (imgurl == null) {
				result.errorMessage = activity
						.getString(R.string.msg_fail_to_get_image_url);
				return result;
			}

			try {
				URL url = new URL(imgurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(90 * 1000);
				conn.setReadTimeout(90 * 1000);
				// Redirects are not followed, so a 3xx answer counts as a failure and leads to the
				// sizes lookup below.
				conn.setInstanceFollowRedirects(false);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();

				int code = conn.getResponseCode();
				// There is one retry only, and only when the sizes service gives a different URL.
				// Otherwise code stays non-200 and nothing is written.
				if (code != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					String newurl = getImageUrl(photo, imgurl);
					if (newurl != null && !imgurl.equals(newurl)) {
						url = new URL(newurl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(90 * 1000);
						conn.setReadTimeout(90 * 1000);
						conn.setInstanceFollowRedirects(false);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						conn.connect();
						code = conn.getResponseCode();
					}
				}

				if (code == HttpURLConnection.HTTP_OK) {
					FileOutputStream fout = null;
					BufferedOutputStream bos = null;
					BufferedInputStream bis = null;
					// If reading or writing throws, complete stays false and the finally block
					// deletes the partial file, so it is never loaded later as a cached image.
					boolean complete = false;

					try {
						fout = new FileOutputStream(cache);
						bis = new BufferedInputStream(conn.getInputStream(), 8192);
						bos = new BufferedOutputStream(fout, 8192);

						byte[] data = new byte[8192];
						int x = 0;

						while ((x = bis.read(data)) != -1) {
							bos.write(data, 0, x);
						}

						bos.flush();
						complete = true;
					} finally {
						FileUtils.closeQuietly(bis);
						if (fout != null) {
							// Syncs to storage before closing, so the file decoded below holds all
							// the downloaded bytes.
							fout.getFD().sync();
						}
						FileUtils.closeQuietly(bos);
						FileUtils.closeQuietly(fout);
						if (!complete) {
							cache.delete();
						}
					}
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			if (cache.exists()) {
				owner.loadBitmap(activity, cache, result, 1, true);
				return result;
			}

			result.errorMessage = activity.getString(R.string.msg_fail_to_load);
			return result;

		} catch (IllegalStateException ex) {
			// These failures are turned into an error message on the result, so onPostExecute
			// still receives a LoadResult.
			result.errorMessage = activity.getString(R.string.msg_fail_to_load) + " - " + ex.getMessage();
			return result;
		} catch (JSONException ex) {
			result.errorMessage = activity.getString(R.string.msg_fail_to_load) + " - " + ex.getMessage();
			return result;
		} catch (IOException ex) {
			result.errorMessage = activity.getString(R.string.msg_fail_to_load) + " - " + ex.getMessage();
			return result;
		} catch (OAuthConnectionException ex) {
			result.errorMessage = activity.getString(R.string.msg_fail_to_connect_flickr_service);
			return result;
		}
	}

	@Override
	protected void onPostExecute(LoadResult result) {
		deliverResult(result);
	}

	@Override
	protected void onProgressUpdate(Bitmap... progress) {
		showProgress(progress);
	}

	/**
	 * The owner's loadTask is cleared before onImageLoaded, so the owner sees no running task
	 * while it handles the result.
	 */
	protected void deliverResult(LoadResult result) {
		owner.loadTask = null;
		owner.onImageLoaded(result);
	}

	protected void showProgress(Bitmap... progress) {
		final Activity a = owner.getActivity();
		if (a == null || owner.isDetached()) return;

		Bitmap bm = progress[0];
		if (bm != null) {
			// The preview replaces the indeterminate spinner with the image progress bar.
			owner.mImageView.setPreviewImage(bm, true);
			owner.mProgressIndetermine.setVisibility(View.GONE);
			owner.mProgressLoadImage.setVisibility(View.VISIBLE);
		}
	}
}
