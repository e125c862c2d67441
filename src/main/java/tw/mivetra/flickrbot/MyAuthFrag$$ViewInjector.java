/*
 * Binds MyAuthFrag's WebView, ProgressBar and indeterminate progress view by id, each required.
 * reset nulls all three, so the fragment holds no views once its view is gone.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MyAuthFrag$$ViewInjector {
  public static void inject(Finder finder, final MyAuthFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebview'");
    target.mWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.progress_indetermine, "field 'mProgressIndetermine'");
    // Kept as a plain View, so any view type under that id fits.
    target.mProgressIndetermine = view;
  }

  public static void reset(MyAuthFrag target) {
    target.mWebview = null;
    target.mProgress = null;
    target.mProgressIndetermine = null;
  }
}
