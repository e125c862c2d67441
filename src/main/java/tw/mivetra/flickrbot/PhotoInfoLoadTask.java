/*
 * Loads a photo's details by id in the background. No network, JSON failures and connection
 * failures are all reported as the response's error. On the UI thread an error is toasted and the
 * activity finishes. Otherwise the photo is stored on the fragment, its metadata flag is taken
 * from the logged-in user's saved preference, and the fragment shows the details.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.photo.GetInfoRequest;
import tw.mivetra.flickrbot.flickr.photo.PhotoInfoResponse;
import tw.mivetra.weaklib.Utils;
import tw.mivetra.weaklib.net.NetHelper;

class PhotoInfoLoadTask extends AsyncTask<String, Void, PhotoInfoResponse> {

  final PhotoEditFrag fragment;
  Context context;

  PhotoInfoLoadTask(PhotoEditFrag fragment, Context context) {
    super();
    this.fragment = fragment;
    this.context = context;
  }

  @Override
  protected PhotoInfoResponse doInBackground(String... params) {
    return loadPhotoInfo(params);
  }


  protected PhotoInfoResponse loadPhotoInfo(String... params) {

    String photoId = params[0];

    PhotoInfoResponse rsp = new PhotoInfoResponse();
    // Checked first, so a missing network gives its own message and no request is attempted.
    if (!NetHelper.connected(context)) {

      rsp.setError(context.getString(R.string.msg_no_available_networks));
    } else {
      try {
        GetInfoRequest req = new GetInfoRequest(context);
        // On success the request's response replaces the empty one created above, so the error set
        // above is never carried over.
        rsp = req.getInfoById(photoId);
      } catch (JSONException e) {
        rsp.setError(context.getString(R.string.msg_fail_to_load) + "\n"
            + e.getMessage());
      } catch (org.scribe.exceptions.OAuthConnectionException e) {
        rsp.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
      }
    }

    return rsp;
  }


  @Override
  protected void onPostExecute(PhotoInfoResponse rsp) {
    showPhotoInfo(rsp);
  }

  protected void showPhotoInfo(PhotoInfoResponse rsp) {

    Activity activity =fragment.getActivity();
    if(activity == null || fragment.isDetached()) {
      return;
    }

    fragment.loadTask = null;

    fragment.mProgressIndetermine.setVisibility(View.GONE);

    // Any error, including no network, closes the screen, because the edit view cannot work
    // without the photo.
    if (rsp.hasError()) {

      Utils.toast(activity, rsp.getError());
      activity.finish();
    } else {
      fragment.photo = rsp.getData();

      // load default metadata setting
      PrefsManager prefs = PrefsManager.getInstance(fragment.getActivity());
      // Overrides the loaded photo's metadata flag with the user's stored isUpPrivacyHidden
      // preference before the details are shown.
      fragment.photo.metadataFlag = prefs.isUpPrivacyHidden(prefs.getLoggedInUser());
      fragment.showPhotoDetails(fragment.photo);
    }

  }


}
