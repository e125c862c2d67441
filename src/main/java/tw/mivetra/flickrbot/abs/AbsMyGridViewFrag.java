/*
 * Shared base for the grid screens under pull-to-refresh. Its fields are bound by the view
 * injector. onViewCreated decides from the totals setting whether the count panel shows. A
 * subclass drives three states with these helpers: the refresh bar through showLoadingFooter, the
 * fail view through showFailView and hideFailView, and the modal dialog through
 * showProgressDialog, updateProgressMessage and hideProgressDialog.
 */
package tw.mivetra.flickrbot.abs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import org.askerov.dynamicgrid.DynamicGridView;

import tw.mivetra.flickrbot.GridViewDelegate;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * Base fragment for the grid screens: a grid under pull-to-refresh, a top panel with a count line,
 * an info text for empty results, a fail view with a retry button and a modal progress dialog.
 */
public abstract class AbsMyGridViewFrag extends AbsPullRefreshFrag {

	@InjectView(R.id.gridview)
	public DynamicGridView mGridView;
	@InjectView(R.id.info_msg)
	public TextView mInfoMsg;
	@InjectView(R.id.count_msg)
	public TextView mCountMsg;
	@InjectView(R.id.top_panel)
	public View mTopPanel;
	@InjectView(R.id.err_msg_view)
	View mFailView;
	@InjectView(R.id.err_msg)
	TextView mFailMsg;

	/**
	 * showProgressDialog builds a dialog only while this is null. hideProgressDialog dismisses
	 * without clearing it, so a new dialog appears only once this is null again.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Called by the retry button of the fail view.
	 */
	protected abstract void onFailRetry();

	/**
	 * Lets the pull-to-refresh library tell when the grid is scrolled to its top.
	 */
	@Override
	protected uk.co.senab.actionbarpulltorefresh.library.c.e createDelegate() {
		return new GridViewDelegate();
	}

	/**
	 * As many columns of thumb_row_width as fit the screen's width, at least one.
	 */
	protected int computeColumnCount() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = getResources().getDimensionPixelSize(R.dimen.thumb_row_width);
		// Integer division drops the remainder: a 1080 px wide screen with 300 px thumbs gives 3
		// columns. A screen narrower than one thumb still gets 1.
		return Math.max(1, dm.widthPixels / width);
	}

	/**
	 * One modal dialog at a time; it cannot be cancelled by the user.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			// Not cancelable, so only hideProgressDialog or the code that owns it can close it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.msg_processing));
			// GridDismissListener runs whenever the dialog is dismissed, including through
			// hideProgressDialog.
			progressDialog.setOnDismissListener(new GridDismissListener(this));
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void updateProgressMessage(String msg) {
		// Ignored when no dialog was ever built.
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}
	}

	/**
	 * Shows msg with the retry button. loaded tells whether items are already on screen; they stay.
	 */
	public void showFailView(String msg, boolean loaded) {
		mFailMsg.setText(msg);
		mFailView.setVisibility(View.VISIBLE);
	}

	protected void hideFailView() {
		mFailView.setVisibility(View.GONE);
	}

	public boolean isMessageShown() {
		// False before views are bound and after reset has nulled them.
		return mFailView != null && mFailView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The grid has no footer: loading more shows the refresh bar.
	 */
	public void showLoadingFooter() {
		// Uses the pull-to-refresh loading state as the load-more indicator.
		setLoading(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The count line shows only when the totals setting is on.
		mTopPanel.setVisibility(PrefsManager.getInstance(getActivity()).isShowTotals() ? View.VISIBLE
				: View.GONE);
	}
}
