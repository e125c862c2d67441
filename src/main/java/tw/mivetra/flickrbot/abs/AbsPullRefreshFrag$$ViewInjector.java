/*
 * Binds the pull-to-refresh layout, which must exist, and the large progress view, which may be
 * missing and is then null. reset clears both, so the fragment holds no views once its view is
 * destroyed.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AbsPullRefreshFrag$$ViewInjector {
  public static void inject(Finder finder, tw.mivetra.flickrbot.abs.AbsPullRefreshFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrLayout'");
    target.mPtrLayout = (PullToRefreshLayout) view;
    view = finder.findOptionalView(source, R.id.progress_indetermine);
    target.mBigProgress = view;
  }

  public static void reset(tw.mivetra.flickrbot.abs.AbsPullRefreshFrag target) {
    target.mPtrLayout = null;
    target.mBigProgress = null;
  }
}
