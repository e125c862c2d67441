/*
 * Base for background tasks tied to a pull-to-refresh fragment. Before running, a task refreshes
 * the fragment's options menu. Afterwards it passes the result to onResult and then tells the
 * fragment loading has finished. Both steps are skipped once the fragment is gone, and
 * setRefreshFrag must be called first or they throw.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

public abstract class PullRefreshTask<T1,T2,T3> extends AsyncTask<T1,T2,T3> {

	protected Context context;

	AbsPullRefreshFrag refreshFrag = null;

	public PullRefreshTask(Context context) {
		this.context = context;
	}

	protected abstract void onResult(T3 data);

	public void setRefreshFrag(AbsPullRefreshFrag refreshFrag) {
		this.refreshFrag = refreshFrag;
	}

	/**
	 * Counts as gone when detached, being removed, without an activity, or with a finishing
	 * activity.
	 */
	private boolean isFragmentGone() {
		if (refreshFrag == null) {
			throw new IllegalArgumentException("Not attach to an AbsPullRefreshFrag");
		}
		if (!refreshFrag.isDetached() && !refreshFrag.isRemoving()) {
			Activity activity = refreshFrag.getActivity();
			if (activity != null && !activity.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected final void onPostExecute(T3 result) {
		if (!isFragmentGone()) {
			onResult(result);
			refreshFrag.finishLoading();
		}
	}

	@Override
	protected final void onPreExecute() {
		if (!isFragmentGone()) {
			refreshFrag.refreshOptionsMenu();
		}
	}

}
