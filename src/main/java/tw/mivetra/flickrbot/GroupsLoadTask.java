/*
 * Background task that loads one page of groups, drops those found among the pools returned for
 * the id given at construction, and hands the page to GroupsChooseFrag. doInBackground runs
 * fetchGroups off the UI thread; onResult passes the parser to deliverGroups, which updates the
 * fragment's paging state and adapter.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.AllContextsPool;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.flickr.groups.GroupPage;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolGroups;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolGroupsParser;
import tw.mivetra.flickrbot.flickr.photo.AllContextsParser;
import tw.mivetra.flickrbot.flickr.photo.AllContextsResult;
import tw.mivetra.flickrbot.flickr.photo.GetAllContextsRequest;
import tw.mivetra.weaklib.Utils;
import tw.mivetra.weaklib.net.NetHelper;

class GroupsLoadTask extends PullRefreshTask {

	final GroupsChooseFrag fragment;
	/**
	 * Id handed in by GroupsChooseFrag; when it is null no groups are filtered out.
	 */
	String userId;

	GroupsLoadTask(GroupsChooseFrag fragment, Context ctx, String id) {
		super(ctx);
		this.fragment = fragment;
		userId = id;
	}

	/**
	 * Removes from groups, in place, each group whose nsid matches a pool id returned for userid.
	 * Example: groups g1,g2,g3 with pool g2 leave g1,g3.
	 */
	private void removeJoinedGroups(String userid, int pageNo,
			List<Group> groups) {
		try {
			AllContextsParser rp = new GetAllContextsRequest(context)
					.getAllContexts(userid);
			if (!rp.hasError()) {
				AllContextsResult result = rp
						.getData();
				if (result.pools.size() > 0) {
					for (AllContextsPool pool : result.pools) {
						for (Group group : groups) {
							if (group.nsid.equals(pool.id)) {
								// The break right after remove is needed: going on with the
								// for-each over a changed list would throw
								// ConcurrentModificationException.
								groups.remove(group);
								break;
							}
						}
						if (groups.size() == 0) {
							break;
						}
					}
				}
			}
		} catch (JSONException | org.scribe.exceptions.OAuthConnectionException e) {
			// the list is kept as it is
		}

	}

	protected GroupPoolGroupsParser fetchGroups(Integer... params) {
		int pageNo = params[0].intValue();
		GroupPoolGroupsParser result = new GroupPoolGroupsParser();
		// Without a network the request is skipped and the error text is set on a fresh parser.
		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
			return result;
		}

		try {
			// If getGroups throws, result still holds the fresh parser made above, so the catch
			// blocks set the error on that.
			result = new GroupPoolGroups(context).getGroups(pageNo);
			if (!result.hasError()) {
				// find out if the group has joined, remove it from the list
				// if so
				GroupPage page = (GroupPage) result.getData();
				if (page.groups.size() > 0 && userId != null) {
					removeJoinedGroups(userId, 1, page.groups);
				}
			}
		} catch (JSONException e) {
			result.setError(context.getString(R.string.msg_fail_to_load) + "\n"
					+ e.getMessage());
		} catch (org.scribe.exceptions.OAuthConnectionException e) {
			result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
		}
		return result;
	}

	@Override
	protected void onResult(Object o) {
		deliverGroups((GroupPoolGroupsParser) o);
	}

	protected void deliverGroups(GroupPoolGroupsParser result) {
		Activity activity = fragment.getActivity();
		// Cleared first so GroupsChooseFrag.loadItems may start the next page and the menu group
		// is no longer disabled.
		fragment.groupsLoader = null;
		if (result.hasError()) {
			// error
			if (fragment.groupsPage == null) {
				fragment.showError(result.getError());
			} else {
				fragment.showRetryFooter(result.getError());
			}
		} else {
			// show the result in the ui
			fragment.groupsPage = (GroupPage) result.getData();
			// Page 1 means a first load or a refresh, so the old list is cleared first.
			if (fragment.groupsPage.page == 1) {
				fragment.adapter.clear();
			}
			if (fragment.groupsPage.groups.size() > 0) {
				fragment.adapter.addAll(fragment.groupsPage.groups);
			}
			// An empty list after filtering ends the screen with a toast.
			if (fragment.adapter.getCount() == 0) {
				Utils.toast(activity, R.string.msg_no_other_groups);
				activity.finish();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchGroups((Integer[]) params);
	}

}
