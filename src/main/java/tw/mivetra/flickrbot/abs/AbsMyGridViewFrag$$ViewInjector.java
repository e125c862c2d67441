/*
 * Binds a grid fragment's views after inflation and clears them on reset. The pull-to-refresh base
 * is always handled first, so its fields are ready before the grid's. The retry button is hooked
 * to onFailRetry through RetryClickListener.
 */
package tw.mivetra.flickrbot.abs;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import org.askerov.dynamicgrid.DynamicGridView;

import tw.mivetra.flickrbot.R;

/**
 * Binds the pull-to-refresh views first, then the grid, the texts and the fail view; the retry
 * button calls onFailRetry.
 */
public class AbsMyGridViewFrag$$ViewInjector {
  public static void inject(Finder finder, final AbsMyGridViewFrag target, Object source) {
    // Same order as reset below: base fields first, then this class's own.
    AbsPullRefreshFrag$$ViewInjector.inject(finder, target, source);
    target.mGridView = (DynamicGridView) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mInfoMsg = (TextView) finder.findRequiredView(source, R.id.info_msg, "field 'mInfoMsg'");
    target.mCountMsg = (TextView) finder.findRequiredView(source, R.id.count_msg, "field 'mCountMsg'");
    target.mTopPanel = finder.findRequiredView(source, R.id.top_panel, "field 'mTopPanel'");
    target.mFailView = finder.findRequiredView(source, R.id.err_msg_view, "field 'mFailView'");
    target.mFailMsg = (TextView) finder.findRequiredView(source, R.id.err_msg, "field 'mFailMsg'");
    // The button is looked up as required, so a layout without btn_retry fails here.
    finder.findRequiredView(source, R.id.btn_retry, "method 'onFailRetry'").setOnClickListener(
      new RetryClickListener(target));
  }

  /**
   * Nulls the view fields so the fragment holds no views after its view is gone; the listener
   * stays on the button.
   */
  public static void reset(AbsMyGridViewFrag target) {
    AbsPullRefreshFrag$$ViewInjector.reset(target);
    target.mGridView = null;
    target.mInfoMsg = null;
    target.mCountMsg = null;
    target.mTopPanel = null;
    target.mFailView = null;
    target.mFailMsg = null;
  }
}
