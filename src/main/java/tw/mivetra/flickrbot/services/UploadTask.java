/*
 * Runs one upload job: it checks login and network, uploads the file with progress reporting,
 * records success in the database, and then adds the photo to a photoset or creates that set. Up
 * to five attempts are made, and the uploaded flag makes later attempts skip the file upload and
 * redo only the photoset step. The task shares the service's ongoingNotification, and the progress
 * listener reads its retrying flag. The finally block always hands control to processNextJob,
 * whatever path the job took.
 */
package tw.mivetra.flickrbot.services;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.VideoUtils;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.PhotosetCreate;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.UploadResponse;
import tw.mivetra.flickrbot.flickr.Uploader;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetAddPhotoRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetCreateRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetCreateResponse;

class UploadTask implements Runnable {

	final UploadService service;
	UploadItem request;
	/**
	 * Set at the start of each attempt; UploadProgressListener stays silent while it is true, so
	 * only the first attempt reports progress.
	 */
	boolean retrying;
	boolean showNotification;

	public UploadTask(UploadService service, UploadItem request) {
		super();
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {

		// Jobs that are not pending backups make the service notify when the queue finishes.
		if (!request.pending) {
			service.notifyOnFinish = true;
		}

		FlickrDatabaseHelper helper = FlickrDatabaseHelper.getInstance(service);
		PrefsManager prefs = PrefsManager.getInstance(service);

		// Backups follow the user's backup-notification preference, while every other upload
		// always shows the notification.
		showNotification = prefs.isBackupNotification(prefs.getLoggedInUser());
		if (!request.pending) {
			showNotification = true;
		}

		try {
			FlickrAccount account = prefs.getLoggedInUser();
			// Without a logged-in user the job is marked as an error; the finally block still
			// moves on to the next job.
			if (account == null) {
				service.markJobError(helper, request, service.getString(R.string.msg_login_first));
				return;
			}

			NotificationManager nm = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A pending backup with no connection, or one that shouldRunJob refuses on this
			// network type, returns without an error mark, so it stays queued.
			if (request.pending) {
				if (info == null || !info.isConnected()) {
					return;
				}

				int type = info.getType();
				if (request.pending && !service.shouldRunJob(prefs, type, request)) {
					return;
				}
			}

			boolean error = false;
			// once the file is on Flickr, retries only redo the photoset step
			boolean uploaded = false;
			String photoId = null;

			String msg = null;

			// retry up to 5 times
			for(int tries=0; tries < 5; tries++) {
				// Only the first attempt resets uploaded, so a retry after a successful upload
				// keeps the photoId and goes straight to the photoset step.
				retrying = tries > 0;
				if (!retrying) {
					uploaded = false;
				}

				// Connectivity is read again on each attempt, because it can change between
				// retries.
				info = cm.getActiveNetworkInfo();

				// backups were checked for a network above, other uploads need one now
				if (request.pending ||
						(info != null && info.isConnected())) {

					String title = null;
					try {
						if (!uploaded) {
							// The job is marked failed before the upload and marked succeeded only
							// once the response reports success.
							service.markJobFailed(helper, request.id);

							String filepath = null;
							// Remote http paths go to the uploader unchanged and take their title
							// from the last URL segment.
							if (request.filePath.startsWith("http")) {
								Uri u = Uri.parse(request.filePath);
								filepath = request.filePath;
			
								// get the file name
								title = u.getLastPathSegment();
							}
							else {
								File file = new File(request.filePath);
								if (!file.exists()) {
									error = true;
									msg = service.getString(
											R.string.msg_file_not_found);
									// A missing local file ends the loop at once with no retry.
									break;
								}
								filepath = file.getAbsolutePath();
								title = file.getName();
							}

							if (showNotification) {
								if (service.ongoingNotification == null) {
									service.ongoingNotification = service.buildOngoingNotification();
								}
								service.ongoingNotification.contentView.setTextViewText(R.id.title, title);
								service.ongoingNotification.contentView.setProgressBar(R.id.progress, 0, 0, true);
								service.ongoingNotification.contentView.setViewVisibility(R.id.progress, View.VISIBLE);
								service.ongoingNotification.contentView.setTextViewText(R.id.content, "");
								// The progress bar starts indeterminate until the listener reports
								// real numbers.
								nm.notify(2698193, service.ongoingNotification);
							}

							Uploader up = new Uploader(service);
							up.setFile(filepath);
							if (request.fileName != null) {
								up.setTitle(request.fileName);
							}
							if (request.description != null && request.description.trim().length() != 0) {
								up.setDescription(request.description);
							}
							if (request.caption != null && request.caption.trim().length() > 0) {
								up.setTags(request.caption);
							}
							// width selects privacy: 0 is public, 1 is friends and family, 2 is
							// friends only, and 3 is family only. For example, width 2 gives
							// public false, friend true and family false.
							up.setPublic(request.width == 0);
							up.setFriend(request.width == 1 || request.width == 2);
							up.setFamily(request.width == 1 || request.width == 3);
							up.setSafetyLevel(request.height);
							up.setHidden(request.orientation);
							UploadResponse resp = up.upload(account, new
									UploadProgressListener(this, nm));

							if (resp.success) {
								photoId = resp.photoId;
								service.markJobSucceeded(helper, request);
								uploaded = true;

								// delete the file since we've uploaded it successfully
								if (request.pending && prefs.isBackupDeleteAfterBackup(account)) {
									File del = new File(request.filePath);
									String path = del.getAbsolutePath();
									// Single quotes are doubled so the path can sit inside the
									// quoted SQL literal below; for example, it's.jpg becomes
									// it''s.jpg.
									String imgpath = path.replaceAll("'", "''");

									// delete from images db
									if (!VideoUtils.isVideo(request.filePath)) {
										service.getContentResolver().delete(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"_data='" + imgpath + "'", null);
									}
									else {
										service.getContentResolver().delete(
												MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
												"_data='" + imgpath + "'", null);
									}
									UploadService.logger.info("{} backup ok, delete it", path);
									del.delete();
								}
							}
							else {
								error = true;
								msg = resp.errorMessage;
								// uploaded is still false, so the next attempt repeats the whole
								// upload.
								continue;
							}

						}

						if (request.tags != null
								&& request.tags.trim().length() != 0) {
							// A tag starting with flickr_ is a local set id, so the set is created
							// with this photo, using remoteId as its description when that is not
							// blank.
							if (request.tags.startsWith("flickr_")) {
								// the set doesn't exist on Flickr yet: create it,
								// then update the db
								PhotosetCreateRequest csr = new PhotosetCreateRequest(service);
								PhotosetCreateResponse r = null;
								if (request.remoteId != null && request.remoteId.trim().length() > 0) {
									r = csr.create(request.mediaUrl, request.
											remoteId, photoId);
								}
								else {
									r = csr.createWithoutDescription(request.mediaUrl, photoId);
								}

								if (r.hasError()) {
									error = true;
									msg = r.getErrorMessage();
									UploadService.logger.error("Create set '{}' failed - {}",
											request.mediaUrl, msg);
									continue;
								}

								PhotosetCreate create = (PhotosetCreate) r.getData();
								UploadService.logger.info("Create set '{}' id {}", request.mediaUrl, create.id);
								service.updatePhotosetId(request, create.id, account);
								// The flickr_ id is replaced with the real set id in the database,
								// so later jobs add to the existing set.
								helper.replaceSetIds(request.tags, create.id);
								service.broadcastReload();
							}
							else {
								PrefsManager.getInstance(service);
								PhotosetAddPhotoRequest apr = new PhotosetAddPhotoRequest(service);
								ApiResponse r = apr.addPhoto(request.tags, photoId);
								if (r.hasError()) {
									// Any error code other than 1 is retried. Code 1 creates the
									// set again with this photo and stores its new id.
									if (r.getErrorCode() != 1) {
										error = true;
										msg = r.getErrorMessage();
										UploadService.logger.error("Add to set '{}' failed - {}",
												request.mediaUrl, msg);
										continue;
									}

									// on error code 1, create the set again with this photo
									PhotosetCreateRequest csr = new PhotosetCreateRequest(service);
									PhotosetCreateResponse cr = null;
									if (request.remoteId != null && request.remoteId.trim().length() > 0) {
										cr = csr.create(request.mediaUrl, request.remoteId, photoId);
									}
									else {
										cr = csr.createWithoutDescription(request.mediaUrl, photoId);
									}

									if (cr.hasError()) {
										error = true;
										msg = cr.getErrorMessage();
										continue;
									}

									PhotosetCreate create = (PhotosetCreate) cr.getData();
									service.updatePhotosetId(request, create.id, account);
									helper.replaceSetIds(request.tags, create.id);
									service.broadcastReload();
								}
								UploadService.logger.info("Add to set '{}' id {}", request.mediaUrl, request.tags);
							}
						}

						// Reaching this point clears any error left by an earlier attempt.
						error = false;
						msg = null;

						// finished job, break the retry loop
						break;
					} catch (org.scribe.exceptions.OAuthConnectionException e) {
						msg = e.getMessage();
						error = true;
					} catch (SAXException e) {
						msg = e.getMessage();
						error = true;
					} catch (ParserConfigurationException e) {
						msg = e.getMessage();
						error = true;
					} catch (IOException e) {
						msg = e.getMessage();
						error = true;
					} catch (JSONException e) {
						msg = e.getMessage();
						error = true;
					}
				}
				else {
					// A missing network counts as a failed attempt, and the loop moves to the next
					// try with no delay.
					error = true;
					msg = service.getString(R.string.msg_no_available_networks);
				}
			}

			// error is still set here when all five attempts failed or the file was missing.
			if (error) {
				if (showNotification) {
					// the job may have failed before the notification was created
					if (service.ongoingNotification == null) {
						service.ongoingNotification = service.buildOngoingNotification();
					}
					service.ongoingNotification.contentView.setViewVisibility(R.id.progress, View.GONE);
					if (msg == null) {
						service.ongoingNotification.contentView.setTextViewText(R.id.content,
								service.getString(R.string.msg_fail_to_upload));
					}
					else {
						service.ongoingNotification.contentView.setTextViewText(R.id.content, msg);
					}
					nm.notify(2698193,
								service.ongoingNotification);
				}
				service.markJobError(helper, request, msg);
			}

		} finally {
			// Runs on every exit, including the early returns, so the queue always advances to the
			// next job.
			System.gc();
			service.processNextJob(helper, request.id);
		}
	}
}
