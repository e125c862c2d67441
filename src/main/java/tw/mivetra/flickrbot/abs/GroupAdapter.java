/*
 * Shows groups in a list, filling each row with the group name in bold, its member and item
 * counts, and an icon. The icon URL is built from the group's icon farm, server and id. The base
 * ListFragAdapter triggers loading more groups when one of the last rows is drawn.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.flickr.FlickrUrls;

public class GroupAdapter extends ListFragAdapter<Group> {

	final AbsGroupsFrag groupsFrag;

	com.b.a.z imageLoader = MyFlickrApp.getInstance();
	/**
	 * Chooses the member field shown in the subtitle: member_count when true, members otherwise.
	 */
	boolean showMemberCount;

	public GroupAdapter(AbsGroupsFrag groupsFrag, Activity activity, boolean showMemberCount) {
		super(activity, R.layout.groups_row, new ArrayList<Group>());
		this.groupsFrag = groupsFrag;
		this.showMemberCount = showMemberCount;
	}

	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AbsGroupsFrag.ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.groups_row, parent, false);
			holder = new AbsGroupsFrag.ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (AbsGroupsFrag.ViewHolder) v.getTag();
		}

		Group g = getItem(position);

		// The name is wrapped in bold tags and parsed as HTML, so any markup inside the name is
		// interpreted too.
		holder.title.setText(Html.fromHtml("<b>" + g.name + "</b>"));

		String str;
		if (showMemberCount) {
			str = getContext().getString(R.string.label_members) + ": " + g.member_count + ", " + getContext().getString(R.string.label_items) + ": " + g.pool_count;
		} else {
			str = getContext().getString(R.string.label_members) + ": " + g.members + ", " + getContext().getString(R.string.label_items) + ": " + g.pool_count;
		}
		holder.subtitle.setText(str);

		// Farm and server are ints and are turned into strings before the URL is built.
		String imgURL = FlickrUrls.getIconUrl(Integer.toString(g.iconfarm), Integer.toString(g.iconserver), g.nsid);
		imageLoader.a(imgURL).a(holder.icon);

		// Hidden on every bind, including recycled rows.
		holder.more.setVisibility(View.GONE);

		return v;
	}

	@Override
	protected void onLoadMore() {
		groupsFrag.loadItems();
	}

}
