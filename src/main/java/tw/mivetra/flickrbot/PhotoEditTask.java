/*
 * Saves photo edits in the background. Permissions, and then title and description, are sent only
 * when they differ from the loaded PhotoInfo; the safety level is always sent last. Each
 * successful call is copied into that shared PhotoInfo, and the first error message ends the
 * sequence and becomes the result. On the UI thread a null result means success: the progress
 * dialog is dismissed, and the photo id, title, privacy index and secret are returned to the
 * calling activity, which then finishes.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.flickrbot.flickr.photo.SetMetaRequest;
import tw.mivetra.flickrbot.flickr.photo.SetPermsParser;
import tw.mivetra.flickrbot.flickr.photo.SetPermsRequest;
import tw.mivetra.flickrbot.flickr.photo.SetSafetyLevelRequest;
import tw.mivetra.weaklib.Utils;

class PhotoEditTask extends AsyncTask<String, String, String> {

  final PhotoEditFrag fragment;
  Context context;

  String title;
  String description;
  int privacy;

  int commentPermission;
  int metadataPermission;
  int safetyLevel;
  boolean metadataFlag;
  PhotoInfo photo;

  PhotoEditTask(PhotoEditFrag fragment, Context context, String title, String description,
                int privacy, int commentPermission, int metadataPermission,
                int safetyLevel, boolean metadataFlag, PhotoInfo photo) {
    super();
    this.fragment = fragment;
    this.context = context;

    this.title = title;
    this.description = description;
    this.privacy = privacy;

    this.commentPermission = commentPermission;
    this.metadataPermission = metadataPermission;
    this.safetyLevel = safetyLevel;
    this.metadataFlag = metadataFlag;
    this.photo = photo;
  }


  @Override
  protected String doInBackground(String... params) {
    return saveEdits(params);
  }


  protected String saveEdits(String... params) {

    // The task must be executed with the photo id as its first parameter.
    String photoId = params[0];
    String err = null;

    try {

      // privacy flags
      int isPublic = privacy == 0 ? 1 : 0;
      // Worked values: privacy 0 gives public only; 1 gives friend and family; 2 gives friend
      // only; 3 gives family only; any other value clears all three flags.
      int isFriend = privacy == 1 || privacy == 2 ? 1 : 0;
      int isFamily = privacy == 1 || privacy == 3 ? 1 : 0;


      // The permissions call is made only when at least one of the five values differs from what
      // was loaded.
      if (photo.isPublic != isPublic || photo.isFamily != isFamily
          || photo.isFriend != isFriend
          || photo.permComment != commentPermission
          || photo.permAddMeta != metadataPermission)

      {
        SetPermsParser rsp = new SetPermsRequest(context).setPerms(photoId, isPublic, isFriend,
            isFamily, commentPermission, metadataPermission);
        err = rsp.getError();
        if (err != null) {
          return err;
        }

        photo.permComment = commentPermission;
        photo.permAddMeta = metadataPermission;
        photo.isPublic = isPublic;
        photo.isFriend = isFriend;
        photo.isFamily = isFamily;
        // The secret returned by the permissions call replaces the cached one, and showResult
        // later returns it to the caller.
        photo.secret = rsp.getData().secret;
        // The original secret is replaced only when the response holds a non-blank value.
        if (rsp.getData().originalsecret.trim().length() > 0) {
          photo.originalSecret = rsp.getData().originalsecret;
        }

      }

      // Stored values are trimmed before comparing; for example, a stored " Sunset " against a new
      // "Sunset" sends nothing.
      if (!photo.title.trim().equals(title) || !photo.description.trim().equals(description)) {
        SetMetaRequest mr = new SetMetaRequest(context);
        err = mr.setMeta(photoId, title, description).getError();
        if (err != null) {
          return err;
        }
        photo.title = title;
        photo.description = description;
      }

      // The safety level and metadata flag are sent on every save, with no change check.
      SetSafetyLevelRequest sr = new SetSafetyLevelRequest(context);
      err = sr.setSafetyLevel(photoId, safetyLevel, metadataFlag).getError();
      // A failure here leaves the cached safety level unchanged, and the error is still returned
      // as the result.
      if (err == null) {
        // safetyLevel is sent 1-based; the photo keeps it 0-based as loaded.
        photo.safetyLevel = safetyLevel - 1;
        photo.metadataFlag = metadataFlag;
      }

    } catch (JSONException e) {

      // Only JSON and OAuth connection failures are turned into an error result here.
      err = context.getString(R.string.msg_fail_to_edit_photo) + "\n"
          + e.getMessage();
    } catch (org.scribe.exceptions.OAuthConnectionException e) {

      err = context.getString(R.string.msg_fail_to_connect_flickr_service);
    }

    return err;
  }

  @Override
  protected void onPostExecute(String result) {
    showResult(result);
  }

  protected void showResult(String params) {

    Activity activity = fragment.getActivity();
    // Also bails out while the activity is finishing or the fragment is being removed, so no toast
    // or result goes to a closing screen.
    if (activity == null || activity.isFinishing() || fragment.isRemoving() || fragment.isDetached()) {
      return;
    }

    // The dialog is gone when the view was rebuilt while saving.
    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
      fragment.progressDialog.dismiss();
    }
    // Cleared whether or not the dialog was showing, so no stale reference is kept.
    fragment.progressDialog = null;

    // A non-null result is an error message: it is toasted and the activity stays open.
    if (params != null) {
      Utils.toast(activity, params);
      return;
    }

    Utils.toast(activity, fragment.getString(R.string.msg_completed));

    // notify the owner who starts the fragment
    String newTitle = fragment.mDetailsTitle.getText().toString().trim();

    // The title sent back is read from the on-screen field, not from the title this task saved.
    Intent data = new Intent();
    data.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", fragment.photoId);
    data.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE", newTitle);
    // Sends the chosen privacy index, not the public, friend and family flags derived from it.
    data.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_PRIVACY", privacy);
    // photo secrets might be changed
    data.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_SECRET", fragment.photo.secret);

    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

}
