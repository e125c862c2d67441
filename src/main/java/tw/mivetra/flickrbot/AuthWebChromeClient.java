/*
 * Forwards WebView load progress to the auth fragment's progress bar, ignoring updates once the
 * fragment has no activity or is detached.
 */
package tw.mivetra.flickrbot;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AuthWebChromeClient extends WebChromeClient {
	final MyAuthFrag fragment;

	AuthWebChromeClient(MyAuthFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (fragment.getActivity() == null || fragment.isDetached()) return;
		fragment.mProgress.setProgress(newProgress);
	}
}
