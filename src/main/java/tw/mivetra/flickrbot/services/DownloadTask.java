/*
 * Downloads one queued item into the configured download folder, trying up to five times. Each
 * attempt first uses SizesRequest to get the list of sizes and picks a source URL by the photo or
 * video quality preference. It then builds the target directory and streams the HTTP body to disk.
 * If a partial file shorter than request.flags already exists, it resumes that file with a Range
 * header. The file name is reserved in DownloadService.pendingFiles under DownloadService.lock,
 * and the outer finally block releases it and calls startNext. Success calls finishItem and starts
 * a media scan, while failure calls failItem with the last error.
 */
package tw.mivetra.flickrbot.services;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.FileUtils;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.PhotosSize;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.PhotoSizes;
import tw.mivetra.flickrbot.flickr.photo.SizesRequest;
import tw.mivetra.flickrbot.flickr.photo.SizesResponse;
import tw.mivetra.weaklib.Utils;
import tw.mivetra.weaklib.net.NetHelper;

/**
 * Holds the owning service, used for strings, notifications and queue callbacks, and the queue row
 * being downloaded. The row's fields are updated in place once the file name and size are known.
 */
class DownloadTask implements Runnable {

	final DownloadService service;
	UploadItem request;

	DownloadTask(DownloadService service, UploadItem request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {

		File target = null;
		String error = null;
		boolean inError = false;
		PhotoSizes z;
		String url = null;
		SizesRequest szr;
		SizesResponse resp;

		byte[] buffer = new byte[8 * 1024];
		int len;
		FileOutputStream os = null;
		String file;
		File fd;
		InputStream is = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		HttpURLConnection conn = null;
		int downloadLen;
		// Maximum number of attempts; each failed pass continues to the next, and whatever error
		// the last pass set is what failItem reports.
		int tried = 5;

		boolean resume;

		int responseCode;
		int contentLength;
		int checkPointBytes;
		int checkPoint;

		FlickrDatabaseHelper dbh = FlickrDatabaseHelper.getInstance(service);
		PrefsManager prefs = PrefsManager.getInstance(service);

		try {
			// for notification
			service.updateOngoingNotification();

			// A null path ends the task before any network work, but the finally block still
			// releases state and calls startNext with false.
			file = prefs.getDownloadPath();
			if (file == null) {
				error = service.getString(R.string.msg_fail_to_get_download_path);
				service.failItem(dbh, request.id, error, null);
				service.updateOngoingNotification();
				return;
			}

			final File dp = new File(file);

			// The run calls startNext with true here and with false in the finally block, so its
			// work is always bracketed by the two calls.
			service.startNext(dbh, request.id, true);

			File d;
			String vid;

			String q = prefs.getPhotoQuality();
			String vq = prefs.getVideoQuality();
			String[] qs = service.getResources().getStringArray(R.array.prefs_dl_photo_quality_options_values);
			String[] vqs = service.getResources().getStringArray(R.array.prefs_dl_video_quality_options_values);

			// A non-null request.collection means an earlier run already chose the file name,
			// which is what makes resuming below possible.
			vid = request.collection;
			szr = new SizesRequest(service);


			for (int i = 0; i < tried; i ++) {

				// progress is only reported on the first attempt
				boolean retry = i > 0;
				// These are reset on every attempt so that a failed pass does not carry a resume
				// flag or a byte count into the next one.
				resume = false;
				downloadLen = 0;

				// With no network the loop stops at once instead of spending the remaining
				// attempts.
				if (!NetHelper.connected(service)) {
					error = service.getString(R.string.msg_no_available_networks);
					inError = true;
					break;
				}

				error = null;
				inError = false;

				try {

					// The size lookup runs only until a URL is found; later attempts reuse that
					// URL and go straight to the HTTP request.
					if (url == null) { // get the size
						resp = szr.fetchSizes(request.folder);
						if (!resp.hasError()) {
							z = (PhotoSizes) resp.getResult();
							// When MyFlickrApp.isEnabled() is false, canDownload is ignored;
							// otherwise canDownload false fails the whole task without further
							// attempts.
							if (!MyFlickrApp.isEnabled() || z.canDownload) {
								PhotosSize s = null;
								if (request.dateAdded.equals("video")) {
									s = z.findSize(vq, vqs, true);
								}else {
									s = z.findSize(q, qs, false);
								}
								// Finding no matching size counts as a failed attempt, and error
								// stays null.
								if (s == null) {
									inError = true; // retry the url request again
									continue;
								}else {
									url = s.source;
								}
							} else {
								error = service.getString(R.string.msg_download_disabled);
								inError = true;
								break;
							}
						} else {
							inError = true;
							error = resp.getErrorMessage();
							continue;
						}
					}

					// The directory is dp, dp/bucket, dp/mediaUrl or dp/bucket/mediaUrl depending
					// on which names are non-null; each name is sanitized and the directory is
					// created if missing.
					d = dp;
					if (request.bucket != null || request.mediaUrl != null) {
						if (request.bucket != null) {
							String f = FileUtils.sanitizeFileName(request.bucket);
							d = new File(d, f);
							if (!d.exists()) {
								d.mkdirs();
							}
						}
						if (request.mediaUrl != null) {
							String f = FileUtils.sanitizeFileName(request.mediaUrl);
							d = new File(d, f);
							if (!d.exists()) {
								d.mkdirs();
							}
						}

					}

					Uri uri = Uri.parse(url);

					URL u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
					conn.setReadTimeout(90000);
					conn.setConnectTimeout(90000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);

					// Example: a 400-byte file with flags 1000 sends Range bytes=400-1000 and
					// appends. A file already 1000 bytes long, or flags 0, sends no Range and is
					// rewritten from the start.
					if (vid != null) {
						fd = new File(d, vid);
						if (fd.exists()) {
							downloadLen = (int)fd.length();

							if (request.flags != fd.length() && fd.length() < request.flags) {
								Log.i("DownloadService", "Resume download - " + request.collection + "( " + fd.length() + " ), total: " + request.flags);
								resume = true;
								conn.addRequestProperty("Range", "bytes=" + fd.length() + "-" + request.flags);
							}
						}
					}

					conn.connect();

					responseCode = conn.getResponseCode();
					contentLength = conn.getContentLength();

					// A 206 reply is accepted for ranged requests; any other code fails the
					// attempt, with the code added to the message.
					if (responseCode == HttpURLConnection.HTTP_OK
							|| responseCode == HttpURLConnection.HTTP_PARTIAL) {

						// Only the first known length is stored, because a 206 reply reports just
						// the remaining bytes and must not replace the full total.
						if (request.flags == 0 && contentLength >= 0) {
							request.flags = contentLength;
						}

						// The name is chosen only once: from the URL's last path segment for
						// photos, or from the Content-Disposition filename for videos, falling
						// back to the last path segment.
						if (vid == null) {
							if (!request.dateAdded.equals("video")) {
								vid = uri.getLastPathSegment();
							} else { // for video case, which needs to get the real name by accessing the Header field of Content-Disposition
								Map<String, List<String> > map = conn.getHeaderFields();
								for (Map.Entry<String, List<String> > entry : map.entrySet()) {
									String hk = entry.getKey();
									if(hk == null) continue;
									List<String> v = entry.getValue();

									if(hk.equalsIgnoreCase("Content-Disposition")) {
										String contentDisposition = v.get(0);
										contentDisposition = Utils.octalTranslate(contentDisposition);

										// This accepts both attachment; filename="clip.mp4" and an
										// unquoted name, and captures the name without quotes.
										Pattern pattern = Pattern.compile("attachment;\\s*filename=\"?([^\"]+)\"?");
										Matcher matcher = pattern.matcher(contentDisposition);
										if(matcher.find()){
											vid = matcher.group(1);
											vid = Utils.replaceIllegalChars(vid);
										}
										break;
									}
								}
								if(vid == null) {
									vid = uri.getLastPathSegment();
								}
							}

							// The sanitized title replaces the name, with leading dots stripped,
							// cut to 124 characters, and the earlier extension appended.
							if (prefs.isUseTitleAsFilename()
									&& request.fileName != null && request.fileName.trim().length() > 0) {

								String ext = FileUtils.getFileExtension(vid);
								vid = FileUtils.sanitizeFileName(request.fileName);
								while (vid.startsWith(".")) {
									vid = vid.replaceFirst("\\.", "");
								}
								if (vid.trim().length() > 124) {
									vid = vid.substring(0, 124);
								}
								vid = vid + ext;
							}
						}

						// The existence check and the reservation happen in one locked block, so
						// two tasks cannot both treat the same path as free.
						synchronized (DownloadService.lock) {

							target = new File(d, vid);

							// test if existed and do something if it needs
							if (request.collection == null) {
								Boolean pending = DownloadService.pendingFiles.get(target.getAbsolutePath());
								if (target.exists() || (pending != null && pending)) {
									// Without overwrite, a timestamp is added before the
									// extension, so photo.jpg becomes photo_<millis>.jpg; an empty
									// extension becomes .jpg.
									if (!prefs.isOverwriteFile()) {
										String ext = FileUtils.getFileExtension(vid);
										vid = vid.replace(ext, "");
										vid = vid + "_" + System.currentTimeMillis();
										if (vid.trim().length() > 124) {
											vid = vid.substring(0, 124);
										}

										if (ext.trim().length() == 0) {
											vid = vid + ".jpg";
										}else {
											vid = vid + ext;
										}

										target = new File(d, vid);
									}
								}
							}

							DownloadService.pendingFiles.put(target.getAbsolutePath(), true);

						}

						// update with new saved file name
						FlickrDatabaseHelper.getInstance(service).updateFileInfo(request.id, vid, request.flags);

						request.collection = vid;

						is = conn.getInputStream();

						if (is != null) {

							service.broadcastProgress(request.id, downloadLen, contentLength, 3, null);
							checkPointBytes = 0;
							// Progress is sent about every flags/500 bytes, roughly 500 updates
							// per file. With flags 0 the checkpoint is 0, so every read sends an
							// update.
							checkPoint = request.flags / 500;

							boolean isSrcExisted = false;

							os = null;
							bis = null;
							bos = null;

							try {

								// Appending only when resuming keeps the existing prefix;
								// otherwise the file is truncated.
								if (resume) {
									os = new FileOutputStream(target, true);
								}else {
									os = new FileOutputStream(target);
								}
								bis = new BufferedInputStream(is, 8192);
								bos = new BufferedOutputStream(os, 8192);
								while ((len = bis.read(buffer)) != -1) {
									bos.write(buffer, 0, len);

									if (retry) continue;

									downloadLen += len;
									checkPointBytes += len;

									if (checkPointBytes >= checkPoint) {
										service.broadcastProgress(request.id, downloadLen, request.flags, 3, null);
										checkPointBytes = 0;
									}
								}
								bos.flush();

								service.broadcastProgress(request.id, request.flags, request.flags, 3, null);

								isSrcExisted = target.exists();
								if (isSrcExisted) {
									MediaScannerConnection.scanFile(service,
											new String[] { target.getAbsolutePath() },
											null,
											new MediaScanListener(this));
								}
								
							}catch(Throwable e) {
								throw e;
							}finally {

								FileUtils.closeQuietly(bis);
								if (os != null) {
									// sync pushes the written bytes to the storage device before
									// the length check below.
									os.getFD().sync();
								}
								FileUtils.closeQuietly(bos);
								FileUtils.closeQuietly(os);
								
								System.gc();

							}

							is.close();
							is = null;

							// A non-zero expected size must exactly match the file length. A
							// mismatch fails the attempt as corrupted, and the next pass can
							// resume from the current length.
							if (isSrcExisted) {
								if (request.flags > 0 && target.length() != request.flags) {
									inError = true;
									error = service.getString(R.string.msg_file_corrupted);
								} else {
									inError = false;
									service.finishItem(dbh, request.id, target);
								}
							}else {
								inError = true;
							}


						} else {
							inError = true;
						}
						
					} else {
						inError = true;
						error = service.getString(R.string.msg_fail_to_download) + " [ " + responseCode + " ]";
					}

				} catch (OAuthConnectionException e) {
					inError = true;
					error = e.getMessage();
				} catch (JSONException e) {
					inError = true;
					error = e.getMessage();
				} catch (IOException e) {
					inError = true;
					error = e.getMessage();
				}finally {
					FileUtils.closeQuietly(is);
					FileUtils.disconnectQuietly(conn);
				}

				if (inError) {
					continue;
				} else {
					break;
				}
			}

			// The item is failed when every attempt fails or when the loop broke for lack of
			// network or a disabled download; target may still be null here.
			if (inError) {
				service.failItem(dbh, request.id, error, target);
				service.updateOngoingNotification();
			}

		}catch(Throwable e) {
			throw e;
		}finally {
			// This frees the reserved path whether the download succeeded or failed, so later
			// tasks can use the name again.
			if (target != null) {
				synchronized (DownloadService.lock) {
					DownloadService.pendingFiles.remove(target.getAbsolutePath());
				}
			}

			service.startNext(dbh, request.id, false);
		}
	}
}
