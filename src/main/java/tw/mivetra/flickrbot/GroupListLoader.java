/*
 * Background task that fetches one page of groups and writes it into GroupListFrag. Failures are
 * not thrown out of the task: each becomes an error string on the parser result, which showResult
 * turns into a retry footer.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.groups.GroupPage;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolGroups;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolGroupsParser;
import tw.mivetra.weaklib.net.NetHelper;

class GroupListLoader extends PullRefreshTask<Integer, Void, GroupPoolGroupsParser> {

	final GroupListFrag frag;

	String userUid = null;

	GroupListLoader(GroupListFrag groupListFrag, Context ctxt, String userUid) {
		super(ctxt);
		this.userUid = userUid;
		frag = groupListFrag;
	}

	@Override
	protected GroupPoolGroupsParser doInBackground(Integer... params) {
		return fetchGroups(params);
	}

	protected GroupPoolGroupsParser fetchGroups(Integer... params) {
		// The page number is the only parameter and must be present.
		int pageno = params[0];

		GroupPoolGroupsParser result = new GroupPoolGroupsParser();
		// Without a network no request is made and the error is returned at once.
		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
			return result;
		}

		GroupPoolGroups getter = new GroupPoolGroups(context);

		// If getGroups throws, result is still the empty parser created above, so the error is set
		// on that.
		try {
			result = getter.getGroups(pageno);
		} catch (JSONException e) {
			result.setError(context.getString(R.string.msg_fail_to_load)
					+ "\n" + e.getMessage());
		} catch (OAuthConnectionException e) {
			result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
		}

		return result;
	}

	@Override
	protected void onResult(GroupPoolGroupsParser result) {
		showResult(result);
	}

	protected void showResult(GroupPoolGroupsParser result) {

		// Loader is cleared first, so refresh and further page loads are allowed again even when
		// this result is an error.
		frag.loader = null;
		if (result.hasError()) {
			frag.showRetryFooter(result.getError());
			return;
		}

		frag.totalInfo = (GroupPage) result.getData();

		// Page 1 means a first load or a refresh, so old rows are dropped; later pages are
		// appended.
		if (frag.totalInfo.page == 1) frag.adapter.clear();
		frag.adapter.addAll(frag.totalInfo.groups);
		if (frag.adapter.getCount() == 0) frag.mInfoMsg.setText(R.string.msg_no_groups);
		// Fills the #total# placeholder; e.g. a total of 42 puts 42 into the label.
		frag.mCountMsg.setText(frag.getString(R.string.label_total_groups)
				.replace("#total#", Integer.toString(frag.totalInfo.total)));
	}

}
