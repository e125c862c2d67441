/*
 * Logs a user in, in the background. It swaps the request token and verifier for an access token,
 * logs in with it, looks up the user's buddy icon and saves the result as a FlickrAccount in the
 * database. Failures are published as progress so they are toasted on the UI thread. On the UI
 * thread a saved account becomes the logged-in user, and the instant upload service is started if
 * that account has backup items. The activity finishes whether or not the login succeeded.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import org.json.JSONException;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.FlickrUser;
import tw.mivetra.flickrbot.flickr.login.LoginRequest;
import tw.mivetra.flickrbot.flickr.login.UserInfoResponse;
import tw.mivetra.flickrbot.flickr.people.PeopleInfoApi;
import tw.mivetra.flickrbot.flickr.people.PersonInfo;
import tw.mivetra.flickrbot.flickr.people.PersonInfoParser;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.oauth.FlickrOAuth;
import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

class FlickrLoginTask extends AsyncTask<Void, String, FlickrAccount> {

    final MyAuthFrag fragment;
	Context context;
	org.scribe.model.Token requestToken;
	String verifier;

	public FlickrLoginTask(MyAuthFrag fragment, Context context, org.scribe.model.Token requestToken,
	                       String verifier) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.requestToken = requestToken;
		this.verifier = verifier;
	}

	@Override
	protected FlickrAccount doInBackground(Void... params) {
		return login(params);
	}

	protected FlickrAccount login(Void... params) {
		// Stays null on every failure path, and showLoginResult reads null as no login.
		FlickrAccount account = null;

		try {
			FlickrOAuth oauth = FlickrOAuth.getInstance(context);
			org.scribe.model.Token accessToken = oauth.getAccessToken(requestToken, verifier);

			LoginRequest req = new LoginRequest(context);
			UserInfoResponse rsp = req.login(accessToken);

			if (rsp.hasError()) {
				publishProgress(rsp.getError());
			} else {
				FlickrUser user = (FlickrUser) rsp.getData();

				PeopleInfoApi api = new PeopleInfoApi(context);
				PersonInfoParser prsp = api.getInfo(user.userId);
				// A failed profile lookup does not stop the login; the account is saved with
				// whatever buddyicon the user already had.
				if (!prsp.hasError()) {
					user.buddyicon = FlickrUrls.getBuddyIconUrl((PersonInfo) prsp.getData());
				}

				account = new FlickrAccount();
				account.username = user.username;
				account.userId = user.userId;
				account.auth_token = user.auth_token;
				account.secret_token = user.secret_token;
				account.buddyicon = user.buddyicon;
				FlickrDatabaseHelper helper = FlickrDatabaseHelper.getInstance(context);
				// Stored here in the background, so the account is in the database even if the
				// fragment is gone by onPostExecute.
				helper.insertAccount(account);

				SystemClock.sleep(500L);
			}

		} catch (NullPointerException e) {
			// A null anywhere in the login chain is reported the same way as a connection failure.
			String msg = context.getString(R.string.msg_fail_to_connect_flickr_service) + "\n"
					+ e.getMessage();
			publishProgress(msg);
		} catch (JSONException e) {
			String msg = e.getMessage();
			// JSON errors are shown only when their message mentions authentication; any other
			// parse failure ends silently with a null account.
			if (msg != null && msg.contains("authentication")) {
				publishProgress(msg);
			}
		} catch (org.scribe.exceptions.OAuthException e) {
			String msg = context.getString(R.string.msg_fail_to_connect_flickr_service) + "\n"
					+ e.getMessage();
			publishProgress(msg);
		}

		return account;
	}

	@Override
  protected void onProgressUpdate(String... values) {
		showError(values);
	}

  protected void showError(String... params) {

		Activity activity = fragment.getActivity();
		if (activity == null || fragment.isDetached()) {
			return;
		}

		String msg = params[0];
		if (msg != null) {
			Utils.toast(activity, msg);
		}
	}

	@Override
	protected void onPostExecute(FlickrAccount account) {
		showLoginResult(account);
	}

	protected void showLoginResult(FlickrAccount account) {

		Activity activity = fragment.getActivity();
		if (activity == null || fragment.isDetached()) {
			return;
		}

		fragment.mProgressIndetermine.setVisibility(View.GONE);
		if (account != null) {
			PrefsManager prefs = PrefsManager.getInstance(activity);
			// The login is recorded in preferences before any service starts, so the upload
			// service runs for this account.
			prefs.setLoggedInUser(account);
			if (prefs.hasBackupItems(account)) {
				InstantUploadService.startWithMode(activity, true);
			}
		}

		// The activity closes on success and failure alike; any failure message was already
		// published through showError.
		activity.finish();

	}

}
