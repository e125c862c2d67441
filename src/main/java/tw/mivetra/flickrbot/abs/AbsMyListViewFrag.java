/*
 * Shares the list screens' load states. beforeLoad hides the info text and starts the refresh
 * state, and finishLoading ends it and removes the footer. A failure goes through showError: the
 * info text shows the message when nothing is listed, otherwise the footer does, with a retry that
 * calls loadData. footerMessageShown keeps an error footer in place across finishLoading.
 * onCreateView inflates and binds the views, and onViewCreated sets the choice mode, empty view
 * and count line.
 */
package tw.mivetra.flickrbot.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.ListViewDelegate;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * Base fragment for the list screens: a list under pull-to-refresh, an info text shown while the
 * list is empty, a count line, and a load-more footer that shows progress or an error with retry.
 */
public abstract class AbsMyListViewFrag extends AbsPullRefreshFrag {

	@InjectView(R.id.listview)
	public ListView mListView;
	@InjectView(R.id.info_msg)
	public TextView mInfoMsg;
	@InjectView(R.id.count_msg)
	public TextView mCountMsg;

	/**
	 * Inflated from load_more_footerview; subclasses add it before setAdapter and remove it.
	 */
	protected View loadMoreFooter;

	/**
	 * True while the footer shows an error with its retry button.
	 */
	private boolean footerMessageShown = false;

	/**
	 * Loads the next page, or retries the one that failed.
	 */
	protected abstract void loadData();

	protected abstract int getItemCount();

	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_NONE;
	}

	@Override
	protected uk.co.senab.actionbarpulltorefresh.library.c.e createDelegate() {
		return new ListViewDelegate();
	}

	/**
	 * The footer count check keeps the same view from being added twice.
	 */
	private void showFooter() {
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(loadMoreFooter);
		}
	}

	private void hideFooter() {
		// mListView is null once the view injector has reset the fields.
		if (mListView != null && mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(loadMoreFooter);
		}
	}

	public void showLoadingFooter() {
		// Cleared first so the next finishLoading removes this footer again.
		footerMessageShown = false;
		showFooter();
		loadMoreFooter.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		loadMoreFooter.findViewById(R.id.err_msg).setVisibility(View.GONE);
		loadMoreFooter.findViewById(R.id.btn_retry).setVisibility(View.GONE);
	}

	/**
	 * Shows msg in the footer with a retry button that calls loadData.
	 */
	public void showRetryFooter(String msg) {
		footerMessageShown = true;
		showFooter();
		loadMoreFooter.findViewById(R.id.progress).setVisibility(View.GONE);
		TextView text = (TextView) loadMoreFooter.findViewById(R.id.err_msg);
		text.setText(msg);
		text.setVisibility(View.VISIBLE);
		View retry = loadMoreFooter.findViewById(R.id.btn_retry);
		// Replaced on every error, so a retry always calls this fragment's loadData.
		retry.setOnClickListener(new ListRetryClickListener(this));
		retry.setVisibility(View.VISIBLE);
	}

	/**
	 * A failed load: with nothing listed the info text shows msg, otherwise the footer does.
	 */
	public void showError(String msg) {
		if (getItemCount() == 0) {
			// The footer goes, so only the info text shows the message.
			hideFooter();
			mInfoMsg.setText(msg);
			mInfoMsg.setVisibility(View.VISIBLE);
		} else {
			showRetryFooter(msg);
		}
	}

	public boolean isMessageShown() {
		return footerMessageShown;
	}

	/**
	 * Hides the info text and shows the loading state before a load.
	 */
	protected void beforeLoad() {
		mInfoMsg.setVisibility(View.GONE);
		setLoading(true);
	}

	/**
	 * A load ended: the footer goes unless it shows an error.
	 */
	@Override
	public void finishLoading() {
		super.finishLoading();
		// An error footer stays after the load ends, so its retry button remains reachable.
		if (!footerMessageShown) {
			hideFooter();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_view, container, false);
		// Inflated with no parent so it can be added to the list later as a footer.
		loadMoreFooter = inflater.inflate(R.layout.load_more_footerview, null, false);
		// The fields are bound only here; before this they are null.
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The choice mode comes from the subclass hook and defaults to none.
		mListView.setChoiceMode(getChoiceMode());
		// The info text stands in for the list while it has no rows.
		mListView.setEmptyView(mInfoMsg);
		// The count line shows only when the totals setting is on.
		mCountMsg.setVisibility(PrefsManager.getInstance(getActivity()).isShowTotals() ? View.VISIBLE
				: View.GONE);
	}
}
