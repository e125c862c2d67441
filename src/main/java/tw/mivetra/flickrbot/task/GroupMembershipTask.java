/*
 * Adds photos to a group pool or removes one photo from it through the Flickr API, choosing the
 * operation by the action code given at construction (1 adds, 2 removes). The argument strings
 * carry the group id first, then photo ids. The returned string is null on success and otherwise
 * holds an error message for the caller to show.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolAdd;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolRemove;

public class GroupMembershipTask extends BaseTask{

	int action;
	boolean notify;
	
	public GroupMembershipTask(Context context, int action) {
		this(context, action, false);
	}
	
	public GroupMembershipTask(Context context, int action, boolean notify) {
		super(context);
		this.action = action;
		this.notify = notify;
	}
	
	protected String runGroupAction(String...args) {
		String result = null;

		// Any action other than 1 or 2 leaves fail null and skips both switches, so the method
		// returns null without making any request.
		String fail = null;
		switch (action) {
		case 1:
			fail = context.getString(R.string.msg_fail_to_add_to_group);
			break;
		case 2:
			fail = context.getString(R.string.msg_fail_to_remove_from_group);
			break;
		}
		
		try {

			switch (action) {
			case 1: {
				String gid = args[0];
				int len = args.length;
				GroupPoolAdd api = new  GroupPoolAdd(context);
				for (int i = 1; i < len; i++) {
					String pid = args[i];
					// Counts only photo ids, skipping the group id: for args {gid, p1, p2}
					// progress reads "1/2" then "2/2".
					publishProgress(i + "/" + (len - 1));
					ApiResponse ret = api.addPhoto(gid, pid);
					// Failures with error codes 1 or 3 are passed over and the loop goes on; any
					// other failure stops it, so later photos are not attempted.
					if (ret.isFailed() && ret.getErrorCode() != 1 && ret.getErrorCode() != 3) {
						result = ret.getErrorMessage();
						break;
					}
				}
			}

				break;
			case 2: {
				String gid = args[0];
				String pid = args[1];
				GroupPoolRemove remove = new GroupPoolRemove(context);
				ApiResponse ret = remove.removePhoto(gid, pid);
				if (ret.isFailed()) {					
					result = ret.getErrorMessage();
				}

			}
				break;
			}
		} catch (JSONException e) {
			result = fail + "\n" + e.getMessage();
		} catch (OAuthConnectionException e) {
			result = fail + "\n" + e.getMessage();
		}

		return result;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return runGroupAction((String[])args);
	}

}
