/*
 * Runs a two-step OAuth login. When the intent has no flickrbot-oauthflow callback URI, it clears
 * the access_token_auth preferences and starts AccessTokenTask. When the activity is reopened with
 * that URI, it reads the oauth_verifier plus the token and secret saved in those preferences, and
 * starts AuthTokenTask to exchange them. onCreate and onNewIntent both go through
 * handleAuthIntent, and the single pendingTask field holds whichever task was started last so
 * onDestroy can cancel it.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import org.scribe.model.Token;

import tw.mivetra.weaklib.Utils;

/**
 * Runs the OAuth flow in the external browser and handles its callback intent.
 */
public class AccessTokenAuthActivity extends Activity {
	@InjectView(R.id.progress_indetermine)
	View mProgressIndetermine;
	AsyncTask<Void, ?, ?> pendingTask = null;

	private void handleAuthIntent() {
		Uri uri = getIntent().getData();
		// Stays true unless the callback scheme matches, so any other launch, including one with
		// no data URI, restarts the flow from the first step.
		boolean flowNotReady = true;

		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme != null && scheme.equals("flickrbot-oauthflow")) {
				//
				// oauth flow
				//
				flowNotReady = false;
				String tmpVerifier = uri.getQueryParameter("oauth_verifier");

				SharedPreferences prefs = getSharedPreferences("access_token_auth", Context.MODE_PRIVATE);
				String token = prefs.getString("token", null);
				String secret = prefs.getString("secret", null);

				// Without the saved token and secret the verifier cannot be exchanged, so the user
				// sees a connection error and the activity closes.
				if (token == null || secret == null) {
					Utils.toast(this, getString(R.string.msg_fail_to_connect_flickr_service));
					finish();
				} else {
					Token tmpToken = new Token(token, secret);
					// execute the async task
					pendingTask = new AuthTokenTask(this, this, tmpToken, tmpVerifier);
					pendingTask.execute();
				}
			}
		}

		if (flowNotReady) {
			//
			// start from very beginning
			//
			SharedPreferences.Editor editor = getSharedPreferences("access_token_auth", Context.MODE_PRIVATE).edit();
			// Removes any token and secret left from an earlier attempt before the flow starts
			// over.
			editor.clear();
			editor.apply();

			pendingTask = new AccessTokenTask(this, this);
			pendingTask.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_token_auth);
		ButterKnife.inject(this);
		mProgressIndetermine.setVisibility(View.VISIBLE);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		handleAuthIntent();
	}

	@Override
	protected void onDestroy() {
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed because handleAuthIntent reads getIntent(); without it the callback URI delivered
		// here would be ignored and the flow would restart from the beginning.
		setIntent(intent);
		handleAuthIntent();
	}
}
