/*
 * Runs the first step of a Flickr OAuth login off the main thread: doInBackground asks FlickrOAuth
 * for a request token, and onPostExecute saves that token's key and secret in the
 * "access_token_auth" preferences and then opens the authorization URL in an app that can view it.
 * Connection failures are published as progress strings, which onProgressUpdate shows as toasts on
 * the main thread. A failure yields a null token, and onPostExecute then finishes the activity.
 */
package tw.mivetra.flickrbot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;

import tw.mivetra.flickrbot.oauth.FlickrOAuth;
import tw.mivetra.weaklib.Utils;

class AccessTokenTask extends AsyncTask<Void, String, Token> {
    /**
     * The activity supplies the preferences, starts the browser intent and is finished when no
     * token arrives.
     */
    final AccessTokenAuthActivity activity;
    Context context;

    public AccessTokenTask(AccessTokenAuthActivity activity, Context c) {
        this.activity = activity;
        this.context = c;
    }

    /**
     * Returns null on either OAuth failure after publishing the error text, so callers must treat
     * null as failure.
     */
    protected Token fetchToken(Void... params) {
        Token oauthToken = null;
        try {
            oauthToken = FlickrOAuth.getInstance(context).getRequestToken();
        } catch (OAuthConnectionException e) {
            publishProgress(context.getString(R.string.msg_fail_to_connect_flickr_service) + " \n" + e.getMessage());
        } catch (OAuthException e) {
            publishProgress(context.getString(R.string.msg_fail_to_connect_flickr_service) + " \n" + e.getMessage());
        }
        return oauthToken;
    }

    protected void handleToken(Token token) {
        // A null token means fetchToken has already reported the error, so closing the activity
        // ends the login attempt.
        if (token == null) {
            activity.finish();
        } else {
            // store requestToken now
            SharedPreferences.Editor editor = activity.getSharedPreferences("access_token_auth", Context.MODE_PRIVATE).edit();
            // The token and secret are written under the keys "token" and "secret" before the
            // browser opens, so they are on disk while another app is in front.
            editor.putString("token", token.getToken());
            editor.putString("secret", token.getSecret());
            // write to file system
            editor.apply();
            String authUrl = FlickrOAuth.getInstance(activity).getAuthorizationUrl(token);
            try {
                // NO_HISTORY keeps the browser page off the back stack once the user leaves it,
                // and SINGLE_TOP reuses an instance already on top instead of stacking another.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(authUrl)).setFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can handle ACTION_VIEW for this URL, so the user gets a toast
                // and the activity stays open.
                Utils.toast(activity, R.string.msg_no_available_applications);
            }
        }
    }

    @Override
    protected Token doInBackground(Void... params) {
        return fetchToken(params);
    }

    @Override
    protected void onPostExecute(Token oAuthToken) {
        handleToken(oAuthToken);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first string is shown, since fetchToken publishes one message per failure.
        String value = values[0];
        if (value != null) {
            Utils.toast(activity, values[0]);
        }
    }
}
