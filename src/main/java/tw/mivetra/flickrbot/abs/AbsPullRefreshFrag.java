/*
 * Abstract fragment that pairs a pull-to-refresh layout with an optional large progress view.
 * onViewCreated attaches the pull-to-refresh setup with the subclass's delegate and this fragment.
 * setLoading and finishLoading switch between the two indicators, and lockPullRefresh and
 * unlockPullRefresh turn the gesture off and on. setLoading, finishLoading and onViewCreated each
 * check allowsPullToRefresh again, so a subclass returning false keeps the layout disabled after
 * those calls; unlockPullRefresh does not check it. The instance is retained across activity
 * recreation.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import tw.mivetra.flickrbot.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public abstract class AbsPullRefreshFrag extends Fragment implements uk.co.senab.actionbarpulltorefresh.library.a.b_2 {

    @InjectView(R.id.progress_indetermine)
    @Optional
    View mBigProgress;

    @InjectView(R.id.ptr_layout)
    protected PullToRefreshLayout mPtrLayout;

    /**
     * @param loading true to show the big progress view, false to show the
     *                pull-to-refresh progress bar
     */
    public void setLoading(boolean loading) {
        // With true the large spinner shows and pulling is disabled; with false the layout shows
        // only its bar, in the refreshing state.
        if (loading) {
            if (mBigProgress != null) {
                mBigProgress.setVisibility(View.VISIBLE);
            }
            mPtrLayout.setEnabled(false);
        } else {
            if (mBigProgress != null) {
                mBigProgress.setVisibility(View.GONE);
            }
            mPtrLayout.setShowProgressBarOnly(true);
            mPtrLayout.setRefreshing(true);
        }

        // Applied last so it overrides whichever branch ran.
        if (!allowsPullToRefresh()) {
            mPtrLayout.setEnabled(false);
        }
    }

    public void b_() {
        mPtrLayout.setEnabled(false);
    }

    /**
     * Call when the fragment needs to disallow pull-to-refresh
     */
    protected void lockPullRefresh() {
        mPtrLayout.setEnabled(false);
    }

    /**
     * Call when the fragment is ready to use pull-to-refresh
     */
    protected void unlockPullRefresh() {
        mPtrLayout.setEnabled(true);
    }

    protected boolean allowsPullToRefresh() {
        return true;
    }

    protected abstract uk.co.senab.actionbarpulltorefresh.library.c.e createDelegate();

    public void refreshOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Call it if loading fails or succeeds.
     */
    public void finishLoading() {
        // mPtrLayout is null after onDestroyView resets the bindings, so nothing is touched
        // without a view.
        if (mPtrLayout != null) {
            if (allowsPullToRefresh()) {
                mPtrLayout.a();
                mPtrLayout.setShowProgressBarOnly(false);

                mPtrLayout.setEnabled(true);
            } else {
                mPtrLayout.setEnabled(false);
            }

            if (mBigProgress != null) {
                mBigProgress.setVisibility(View.GONE);
            }

            // The options menu is rebuilt after every load, whether it failed or succeeded.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance when the activity is recreated, so fields not tied to views, such as
        // a subclass's adapter, survive.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the pull-to-refresh setup to mPtrLayout, using createDelegate for ViewGroup
        // content and this fragment as the listener.
        uk.co.senab.actionbarpulltorefresh.library.a_2.a(getActivity()).a()
                .a(uk.co.senab.actionbarpulltorefresh.library.i.a().a(0.45f).a())
                .a(ViewGroup.class, createDelegate()).a(this)
                .a(mPtrLayout);

        if (!allowsPullToRefresh()) {
            mPtrLayout.setEnabled(false);
        }

    }

    public final boolean isFragmentAlive() {
        Activity activity = getActivity();
        // True only when the activity exists and isn't finishing, and the fragment is neither
        // being removed nor detached.
        return activity != null && !activity.isFinishing() && !isRemoving()
                && !isDetached();
    }
}
