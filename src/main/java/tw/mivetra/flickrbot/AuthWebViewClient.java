/*
 * Drives the auth WebView by showing the fragment's progress bar while a page loads and hiding it
 * when the page finishes. It also catches the flickrbot-oauthflow callback URL, hides the web view
 * and starts FlickrLoginTask with the fragment's token pair and the returned verifier. Each
 * callback first checks that the fragment still has an activity and is attached.
 */
package tw.mivetra.flickrbot;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
	final MyAuthFrag fragment;

	AuthWebViewClient(MyAuthFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (fragment.getActivity() == null || fragment.isDetached()) return;
		fragment.mProgress.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (fragment.getActivity() == null || fragment.isDetached()) return;
		fragment.mProgress.setVisibility(View.VISIBLE);
		fragment.mProgress.setIndeterminate(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true while detached stops the WebView from loading the URL at all.
		if (fragment.getActivity() == null || fragment.isDetached()) return true;

		if (url.startsWith("flickrbot-oauthflow")) {
			fragment.mWebview.setVisibility(View.GONE);
			fragment.mProgressIndetermine.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(url);
			// The verifier is null when the callback carries no oauth_verifier; it is passed on
			// unchanged.
			String pin = uri.getQueryParameter("oauth_verifier");
			org.scribe.model.Token oauthToken = new org.scribe.model.Token(fragment.oauthToken, fragment.oauthSecret);
			fragment.authSession = new FlickrLoginTask(fragment, fragment.getActivity(), oauthToken, pin);
			fragment.authSession.execute();
		} else {
			// Other URLs load in this same view, and returning true below keeps the system from
			// handing them to another app.
			view.loadUrl(url);
		}
		return true;
	}
}
