package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import tw.mivetra.flickrbot.oauth.FlickrOAuth;
import tw.mivetra.weaklib.Utils;

/**
 * Fetches an OAuth request token in the background. Then it loads the authorization page in the
 * fragment's web view.
 */
class AuthUrlTask extends AsyncTask<Void, String, org.a.d.k> {

  final MyAuthFrag fragment;
	Context context;

	public AuthUrlTask(MyAuthFrag fragment, Context context) {
    super();
    this.fragment = fragment;
    this.context = context;
  }

	@Override
	protected org.a.d.k doInBackground(Void... params) {
		return fetchRequestToken(params);
	}

	protected org.a.d.k fetchRequestToken(Void... params) {
		// Stays null when fetching fails. showAuthPage then closes the activity.
		org.a.d.k requestToken = null;
		try {
			FlickrOAuth oauth = FlickrOAuth.getInstance(context);
			requestToken = oauth.getRequestToken();
		} catch (org.a.b.b_2 e) {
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
		if (context == null || fragment.isDetached()) {
			return;
		}

		String msg = params[0];
		if (msg != null) {
			Utils.toast(context, msg);
		}
	}

	@Override
	protected void onPostExecute(org.a.d.k requestToken) {
		showAuthPage(requestToken);
	}

	protected void showAuthPage(org.a.d.k requestToken) {

		Activity activity = fragment.getActivity();
		if (activity == null || fragment.isDetached()) {
			return;
		}

		// Cleared only after the detachment check. A detached fragment keeps its task reference.
		fragment.authTask = null;
		fragment.mProgressIndetermine.setVisibility(View.GONE);

		if (requestToken == null) {
			fragment.getActivity().finish();
		} else {
			// Token and secret are stored on the fragment before loadUrl, so they are set before
			// the page starts loading.
			fragment.oauthToken = requestToken.a();
			fragment.oauthSecret = requestToken.b();

			FlickrOAuth oauth = FlickrOAuth.getInstance(activity);
			String url = oauth.getAuthorizationUrl(requestToken);
			// load auth page
			fragment.mWebview.loadUrl(url);
		}

	}

}
