/*
 * Fetches an OAuth request token in the background, then loads the Flickr authorization page for
 * it into the fragment's web view on the UI thread. A connection failure is published as progress
 * so its message is toasted on the UI thread. The token and secret are stored on the fragment
 * before the page loads. If no token came back, the activity finishes instead.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import tw.mivetra.flickrbot.oauth.FlickrOAuth;
import tw.mivetra.weaklib.Utils;

class AuthUrlTask extends AsyncTask<Void, String, org.scribe.model.Token> {

  final MyAuthFrag fragment;
	Context context;

	public AuthUrlTask(MyAuthFrag fragment, Context context) {
    super();
    this.fragment = fragment;
    this.context = context;
  }

	@Override
	protected org.scribe.model.Token doInBackground(Void... params) {
		return fetchRequestToken(params);
	}

	protected org.scribe.model.Token fetchRequestToken(Void... params) {
		// Stays null when the request fails, and showAuthPage treats a null token as the signal to
		// finish the activity.
		org.scribe.model.Token requestToken = null;
		try {
			FlickrOAuth oauth = FlickrOAuth.getInstance(context);
			requestToken = oauth.getRequestToken();
		} catch (org.scribe.exceptions.OAuthException e) {
			String msg = context.getString(R.string.msg_fail_to_connect_flickr_service) + " \n"
					+ e.getMessage();
			publishProgress(msg);
		}
		return requestToken;
	}

	@Override
	protected void onProgressUpdate(String... values) {
	  showError(values);
	}

	protected void showError(String... params) {

		Activity context = fragment.getActivity();
		// UI work is skipped once the fragment has lost its activity or been detached while the
		// task ran.
		if (context == null || fragment.isDetached()) {
			return;
		}

		String msg = params[0];
		if (msg != null) {
			Utils.toast(context, msg);
		}
	}

	@Override
	protected void onPostExecute(org.scribe.model.Token requestToken) {
		showAuthPage(requestToken);
	}

	protected void showAuthPage(org.scribe.model.Token requestToken) {

		Activity activity = fragment.getActivity();
		if (activity == null || fragment.isDetached()) {
			return;
		}

		// The fragment's reference to this task is dropped as soon as the result is handled.
		fragment.authTask = null;
		fragment.mProgressIndetermine.setVisibility(View.GONE);

		if (requestToken == null) {
			fragment.getActivity().finish();
		} else {
			fragment.oauthToken = requestToken.getToken();
			fragment.oauthSecret = requestToken.getSecret();

			FlickrOAuth oauth = FlickrOAuth.getInstance(activity);
			String url = oauth.getAuthorizationUrl(requestToken);
			// load auth page
			fragment.mWebview.loadUrl(url);
		}

	}

}
