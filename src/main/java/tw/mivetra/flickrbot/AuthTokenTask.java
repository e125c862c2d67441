/*
 * Finishes a Flickr OAuth login off the UI thread. The background step exchanges the request token
 * and verifier for an access token, logs in, looks up the user's profile for a buddy icon URL, and
 * saves the new FlickrAccount to the database. Any error text goes through publishProgress, so it
 * is shown as a toast on the UI thread. When the task completes, it hides the activity's progress
 * view, records the account as the logged-in user, and starts instant upload if that account has
 * queued backup items. The activity is closed whether or not the login succeeded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import org.json.JSONException;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.FlickrUser;
import tw.mivetra.flickrbot.flickr.login.LoginRequest;
import tw.mivetra.flickrbot.flickr.login.UserInfoResponse;
import tw.mivetra.flickrbot.flickr.people.PeopleInfoApi;
import tw.mivetra.flickrbot.flickr.people.PersonInfo;
import tw.mivetra.flickrbot.flickr.people.PersonInfoParser;
import tw.mivetra.flickrbot.oauth.FlickrOAuth;
import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

/**
 * AsyncTask to retrieve the access token after the user logs in to Flickr.
 * 
 */
class AuthTokenTask extends AsyncTask<Void, String, FlickrAccount> {
	/**
	 * Used only from the UI-thread callbacks, for its progress view, preferences and finish().
	 */
	final AccessTokenAuthActivity activity;
	/**
	 * Used on the background thread for the OAuth, API and database calls and for error strings.
	 */
	Context context;
	org.scribe.model.Token token;
	String verifier;
	
	public AuthTokenTask(AccessTokenAuthActivity a, Context c, org.scribe.model.Token t, String v) {
		activity = a;
		context = c;
		token = t;
		verifier = v;
	}
	
	/**
	 * Every failure path, including a login error response, leaves the account null, so
	 * handleAccount skips storing a user.
	 */
	protected FlickrAccount authenticate(Void... params) {
		FlickrAccount account = null;

		try {
			// exchange the request token for access token
			org.scribe.model.Token oauth = FlickrOAuth.getInstance(context).getAccessToken(token, verifier);

			// login then fetch user's information
			LoginRequest loginReq = new LoginRequest(context);
			UserInfoResponse userInfo = loginReq.login(oauth);

			if (userInfo.isError()) {
				publishProgress(userInfo.getErrorMessage());
			} else {

				// fetch the buddy icon url
				FlickrUser user = (FlickrUser) userInfo.getUser();
				PeopleInfoApi peopleApi = new PeopleInfoApi(context);
				PersonInfoParser personInfo = peopleApi.getInfo(user.userId);
				// A failed profile lookup is not fatal; buddyicon is set only on success.
				if (!personInfo.isError()) {
					String buddyIcon = FlickrUrls.buildBuddyIconUrl((PersonInfo) personInfo.getPerson());
					user.buddyicon = buddyIcon;
				}

				account = new FlickrAccount();
				account.username = user.username;
				account.userId = user.userId;
				account.auth_token = user.auth_token;
				account.secret_token = user.secret_token;
				account.buddyicon = user.buddyicon;

				FlickrDatabaseHelper.getInstance(context).insertAccount(account);

				// short pause after saving the new account
				SystemClock.sleep(500);
			}
		} catch (NullPointerException e) {
			String msg = context.getString(R.string.msg_fail_to_connect_flickr_service) + "\n" + e.getMessage();
			publishProgress(msg);
		} catch (JSONException e) {
			String msg = e.getMessage();
			// Only JSON errors whose message mentions "authentication" are shown; any other parse
			// failure ends silently with a null account.
			if (msg != null && msg.contains("authentication")) {
				publishProgress(msg);
			}
		} catch (org.scribe.exceptions.OAuthException e) {
			String msg = context.getString(R.string.msg_fail_to_connect_flickr_service) + "\n" + e.getMessage();
			publishProgress(msg);
		}

		return account;
	}
	
	/**
	 * Runs on the UI thread with the result of authenticate; finish() is reached for both null and
	 * non-null accounts.
	 */
	protected void handleAccount(FlickrAccount account) {
		
		activity.mProgressIndetermine.setVisibility(View.GONE);

		if (account != null) {
			PrefsManager pm = PrefsManager.getInstance(activity);
			pm.setLoggedInUser(account);
			
			// start instant upload if there are queued items
			if (pm.hasBackupItems(account)) {
	    		InstantUploadService.startWithMode(activity, true);
	    	}
		}

		activity.finish();
	}
	
	protected void showMessage(String... values) {
		// Only the first value is read; each publishProgress call in authenticate passes a single
		// string.
		String msg = values[0];
		if (msg != null) {
			Utils.toast(activity, msg);
		}		
	}
	
	@Override
	protected FlickrAccount doInBackground(Void... params) {
		return authenticate(params);
	}
	
	@Override
	protected void onPostExecute(FlickrAccount result) {
		handleAccount(result);
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		showMessage(values);
	}	
}
