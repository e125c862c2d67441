/*
 * Searches Flickr groups for a query one page at a time off the UI thread and shows the results in
 * the group search fragment. loadGroups returns a parser that holds either the page or an error
 * message, and showResult branches on hasError. Page 1 replaces the adapter's contents, later
 * pages append to them, and the total goes into the count label.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.groups.GroupPage;
import tw.mivetra.flickrbot.flickr.groups.GroupSearchApi;
import tw.mivetra.flickrbot.flickr.groups.GroupSearchParser;
import tw.mivetra.weaklib.net.NetHelper;

class GroupSearchTask extends PullRefreshTask<Integer, Void, GroupSearchParser> {

	final SearchGroupsFrag frag;
	String query;

	GroupSearchTask(SearchGroupsFrag frag, Context context, String query) {
		super(context);
		this.frag = frag;
		this.query = query;
	}

	@Override
	protected GroupSearchParser doInBackground(Integer... params) {
		return loadGroups(params);
	}

	protected GroupSearchParser loadGroups(Integer... params) {
		// Expects the page number as the first execute argument.
		int page = params[0];

		// Starts as an empty parser so the offline and failure paths still return an object with
		// its error set.
		GroupSearchParser result = new GroupSearchParser();
		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				GroupSearchApi task = new GroupSearchApi(context);
				result = task.search(query, page);
			} catch (JSONException e) {
				// A JSON failure appends the exception message on a new line; an OAuth connection
				// failure shows only the connect message.
				result.setError(context.getString(R.string.msg_fail_to_search) + "\n" + e.getMessage());
			} catch (org.scribe.exceptions.OAuthConnectionException e) {
				result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return result;
	}

	@Override
	protected void onResult(GroupSearchParser result) {
		showResult(result);
	}

	protected void showResult(GroupSearchParser result) {
		// Clears the fragment's reference to this task before either branch below.
		frag.searchTask = null;

		if (result.hasError()) {
			frag.showError(result.getError());
			return;
		}

		frag.totalInfo = (GroupPage) result.getPage();
		if (frag.totalInfo.page == 1) {
			frag.adapter.clear();
		}
		frag.adapter.addAll(frag.totalInfo.groups);

		if (frag.adapter.getCount() == 0) {
			frag.mInfoMsg.setText(R.string.msg_no_search_result);
		}

		// Replaces the #total# placeholder with the total count; for example, a total of 42 puts
		// 42 in its place.
		frag.mCountMsg.setText(frag.getString(R.string.label_total_groups).replace("#total#", Integer.toString(frag.totalInfo.total)));

	}

}
