/*
 * Base of the group list screens. A subclass pages groups into adapter through loadItems, and
 * totalInfo holds the paging. A tap serializes the tapped group to JSON and opens GroupActivity
 * with it, forwarding the user id from the arguments.
 */
package tw.mivetra.flickrbot.abs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.GroupActivity;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.groups.GroupPage;

/**
 * Base list of groups; a tap opens the group's pool in GroupActivity.
 */
public abstract class AbsGroupsFrag extends AbsMyListViewFrag {

	/**
	 * Null until a subclass creates it; getItemCount reports 0 until then.
	 */
	public GroupAdapter adapter = null;
	/**
	 * Paging of the last page loaded; null before the first.
	 */
	public GroupPage totalInfo = null;

	/**
	 * Loads the next page; called when one of the last rows is drawn.
	 */
	protected abstract void loadItems();

	@Override
	protected int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Positions past the adapter's rows belong to the footer and are ignored.
	 */
	public void onItemClick(int position) {
		// A null adapter, before anything is loaded, makes every tap a no-op.
		if (adapter == null || position >= adapter.getCount()) return;
		Intent intent = new Intent(getActivity(), GroupActivity.class);
		// The group goes over as JSON, since the intent carries only strings for it.
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_GROUP", JsonUtils.toJson(adapter.getItem(position)));
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments the extra is left out; with arguments but no id, it is put as
			// null.
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", args.getString("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		}
		startActivity(intent);
	}

	/**
	 * Holds the views of one R.layout.groups_row row.
	 */
	public static class ViewHolder {
		@InjectView(R.id.title)
		public TextView title;
		@InjectView(R.id.subtitle)
		public TextView subtitle;
		@InjectView(R.id.thumb)
		public ImageView icon;
		@InjectView(R.id.more)
		public View more;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
