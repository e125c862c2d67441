/*
 * Background task that adds, edits or deletes one comment, chosen by the action code given at
 * construction. It checks the network, builds the matching request and fills a CommentResult:
 * message is set on any failure, and comment is set only after a successful add. A null message
 * means success.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Comment;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.comment.AddCommentRequest;
import tw.mivetra.flickrbot.flickr.comment.CommentParser;
import tw.mivetra.flickrbot.flickr.comment.DeleteCommentRequest;
import tw.mivetra.flickrbot.flickr.comment.EditCommentRequest;
import tw.mivetra.weaklib.net.NetHelper;

/**
 * add, edit and delete a comment for the specified photo
 */
public class CommentTask extends BaseTask<String, Void, CommentResult> {

	/**
	 * 1 adds, 2 edits, 3 deletes; any other value sends nothing and returns a result with both
	 * fields null.
	 */
	int action;

	public CommentTask(Context context, int action) {
		super(context);
		this.action = action;
	}

	protected CommentResult runCommand(String... params) {
		CommentResult ret = new CommentResult();

		if (!NetHelper.connected(context)) {
			ret.message = context.getString(R.string.msg_no_available_networks);
		} else {
			try {
				ApiResponse rsp = null;
				switch (action) {
				// params[0] is the photo id and params[1] the comment text; the parser's data is
				// cast to Comment.
				case 1:
					String photoId = params[0];
					String comment = params[1];

					CommentParser parser;
					AddCommentRequest request = new AddCommentRequest(context);
					parser = request.addComment(photoId, comment);
					if (parser.hasError()) {
						ret.message = parser.getErrorMessage();
					} else {
						ret.comment = (Comment) parser.getData();
					}

					break;

				// Reads only params[0], the comment id.
				case 3:
					String commentId = params[0];
					DeleteCommentRequest request1 = new DeleteCommentRequest(context);
					rsp = request1.deleteComment(commentId);
					if (rsp.hasError()) {
						ret.message = rsp.getErrorMessage();
					}
					break;

				// commentId and comment are declared in earlier cases; switch cases share one
				// scope, so this case must stay below those declarations.
				case 2:
					commentId = params[0];
					comment = params[1];
					EditCommentRequest request2 = new EditCommentRequest(context);
					rsp = request2.editComment(commentId, comment);
					if (rsp.hasError()) {
						ret.message = rsp.getErrorMessage();
					}
					break;
				}

			} catch (JSONException e) {
				ret.message = context.getString(R.string.msg_fail_to_add_comment) + "\n" + e.getMessage();
			} catch (OAuthConnectionException e) {
				ret.message = context.getString(R.string.msg_fail_to_connect_flickr_service);				
			}
		}
		return ret;
	}

	@Override
	protected CommentResult doInBackground(String... params) {
		return runCommand(params);
	}

}
