/*
 * Loads a photo's comments for CommentsListFrag as a pull-refresh task. In the background it
 * checks connectivity and fetches the comment list. If that succeeds and the show-description
 * preference is on, it also fetches the owner's screen name and the photo description, and all of
 * this goes back in one CommentsLoadResult. On the UI thread, applyResult clears the fragment's
 * loader reference and shows the comment panel only for a logged-in user. It then either fills the
 * adapter and header or shows the error.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.view.View;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.flickrbot.flickr.comment.CommentList;
import tw.mivetra.flickrbot.flickr.comment.CommentListParser;
import tw.mivetra.flickrbot.flickr.comment.GetCommentsRequest;
import tw.mivetra.flickrbot.flickr.photo.GetInfoRequest;
import tw.mivetra.flickrbot.flickr.photo.PhotoInfoResponse;
import tw.mivetra.weaklib.net.NetHelper;

class LoadCommentsTask extends PullRefreshTask {
    final CommentsListFrag owner;
    Photo photo;
    boolean refresh;

    LoadCommentsTask(CommentsListFrag frag, Context c, Photo photo, boolean refresh) {
        super(c);
        owner = frag;
        this.photo = photo;
        this.refresh = refresh;
    }

    protected CommentsLoadResult loadComments(Void... args) {
        CommentsLoadResult lr = new CommentsLoadResult(owner);
        // A fresh parser is the result when the device is offline, so that result still carries a
        // response holding the error.
        CommentListParser response = new CommentListParser();
        lr.response = response;

        if (!NetHelper.connected(context)) {
            response.setErrorMessage(context.getString(R.string.msg_no_available_networks));
        } else {
            GetCommentsRequest r = new GetCommentsRequest(context);
            try {
                response = r.getComments(photo.id, 0L, 0L);
                lr.response = response;
                // Photo info is only requested after the comment list loads without error, because
                // only then is the header shown.
                if (response.getErrorMessage() == null && PrefsManager.getInstance(context).isShowCommentDesc()) {
                    GetInfoRequest ir = new GetInfoRequest(context);
                    // A failure in this step is ignored. The header fields stay null and the
                    // comments still show.
                    try {
                        PhotoInfoResponse infoResponse =
                                ir.getInfo(photo.id, photo.secret);
                        if (infoResponse.getErrorMessage() == null) {
                            PhotoInfo info = infoResponse.getResult();
                            if (info != null) {
                                lr.screenName = info.screenName;
                                lr.description = info.description;
                            }
                        }
                    } catch (JSONException | OAuthConnectionException e) {
                    }
                }
            } catch (OAuthConnectionException e) {
                // If getComments throws, response is still the fresh parser that lr.response
                // points to, so this message reaches the result.
                response.setErrorMessage(context.getString(R.string.msg_fail_to_connect_flickr_service));
            } catch (JSONException e) {
                response.setErrorMessage(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
            }
        }

        return lr;
    }

    @Override
    protected void onResult(Object result) {
        applyResult((CommentsLoadResult) result);
    }

    protected void applyResult(CommentsLoadResult result) {
        // Clearing the reference first marks the load as finished for the fragment, whatever the
        // outcome.
        owner.commentsLoader = null;
        CommentList comments = result.response.getResult();
        if (PrefsManager.getInstance(owner.getActivity()).getLoggedInUser() == null) {
            owner.mCommentsPanel.setVisibility(View.GONE);
        } else {
            owner.mCommentsPanel.setVisibility(View.VISIBLE);
        }

        owner.errorMessage = result.response.getErrorMessage();
        if (owner.errorMessage == null) {
            // New comments are appended to whatever the adapter already holds.
            if (comments.comments.size() > 0) {
                owner.adapter.addAll(comments.comments);
            }
            owner.finishWithResult();
            owner.loadBuddyIcons();
            // An empty list shows the no-comments message.
            if (owner.adapter.getCount() == 0) {
                owner.mInfoMsg.setText(R.string.msg_no_comments);
                owner.mInfoMsg.setVisibility(View.VISIBLE);
            }
            // The header text is kept on the fragment as well as shown.
            owner.headerTitle = result.screenName;
            owner.headerDescription = result.description;
            owner.showHeader(result.screenName, result.description);
        } else {
            // On error the adapter is not touched, and only the message is shown.
            owner.mInfoMsg.setText(owner.errorMessage);
            owner.mInfoMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // The args are ignored, because loadComments reads the photo from the task's own fields.
        return loadComments();
    }
}
