/*
 * Receives the media scanner's completion callback for a downloaded file; it keeps its
 * DownloadTask and does nothing on completion.
 */
package tw.mivetra.flickrbot.services;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

	final DownloadTask t;

	MediaScanListener(DownloadTask t) {
		this.t = t;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}

}
