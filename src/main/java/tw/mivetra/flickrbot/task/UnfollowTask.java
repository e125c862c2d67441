/*
 * Runs one contact change for userId on a background thread and turns the outcome into a
 * user-facing string, where null means success. runContactAction checks the network first, calls
 * ContactRequest for the chosen action, and maps a service error, a JSON failure or a connection
 * failure to a message. doInBackground only delegates to it.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.contact.ContactRequest;
import tw.mivetra.weaklib.net.NetHelper;

/**
 * Follows, edits or unfollows one user: action 1 adds the user as a contact and 2 changes the
 * friend and family flags, both taking (friend, family); action 3 removes the contact and takes
 * nothing. The result is null on success, otherwise a message to show.
 */
public class UnfollowTask extends BaseTask<Boolean, Void, String> {

	private final String userId;
	private final int action;

	public UnfollowTask(Context context, String userId, int action) {
		super(context);
		this.userId = userId;
		this.action = action;
	}

	/**
	 * Actions 1 and 2 read params[0] (friend) and params[1] (family); action 3 reads none, so an
	 * empty array is fine there. An action outside 1 to 3 sends nothing and returns null.
	 */
	protected String runContactAction(Boolean... params) {
		// Checked before any request, so an offline device gets a plain message instead of a
		// connection failure.
		if (!NetHelper.connected(context)) {
			return context.getString(R.string.msg_no_available_networks);
		}

		String ret = null;
		try {
			ContactRequest request = new ContactRequest(context);
			ApiResponse rsp = null;
			switch (action) {
			case 1:
				// ContactRequest takes family before friend
				rsp = request.addContact(userId, params[1], params[0]);
				break;
			case 2:
				rsp = request.editContact(userId, params[1], params[0]);
				break;
			case 3:
				rsp = request.removeContact(userId);
				break;
			}
			// Only an error reply sets a message; a reply without an error leaves ret null.
			if (rsp != null && rsp.hasError()) {
				ret = rsp.getErrorMessage();
			}
		} catch (JSONException e) {
			// Unfollow wording is used for action 3 and follow wording for 1 and 2, with the
			// exception text added on a new line.
			ret = context.getString(action == 3 ? R.string.msg_fail_to_unfollow : R.string.msg_fail_to_follow)
					+ "\n" + e.getMessage();
		} catch (OAuthConnectionException e) {
			// A connection failure gets a fixed message with no detail.
			ret = context.getString(R.string.msg_fail_to_connect_flickr_service);
		}
		return ret;
	}

	@Override
	protected String doInBackground(Boolean... params) {
		return runContactAction(params);
	}
}
