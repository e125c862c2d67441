/*
 * Binds the image page fragment's views by resource id, hooks the retry button to a click
 * listener, and clears the bindings again.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import tw.mivetra.flickrbot.R;

public class AbsImageViewFrag$$ViewInjector {
    /**
     * Each findRequiredView throws if its id is missing from the inflated layout, so the layout
     * must contain all eight view ids and btn_retry.
     */
    public static void inject(Finder finder, final tw.mivetra.flickrbot.viewer.AbsImageViewFrag target, Object source) {
        target.mImageView = (ImageViewTouch) finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mVideo = (ImageView) finder.findRequiredView(source, R.id.video, "field 'mVideo'");
        target.mProgressIndetermine = finder.findRequiredView(source, R.id.progress_indetermine, "field 'mProgressIndetermine'");
        target.mErrMsg = (TextView) finder.findRequiredView(source, R.id.err_msg, "field 'mErrMsg'");
        target.mErrMsgView = finder.findRequiredView(source, R.id.err_msg_view, "field 'mErrMsgView'");
        target.mThumbErrMsg = (TextView) finder.findRequiredView(source, R.id.thumb_err_msg, "field 'mThumbErrMsg'");
        target.mThumbErrMsgView = finder.findRequiredView(source, R.id.thumb_err_msg_view, "field 'mThumbErrMsgView'");
        target.mProgressLoadImage = finder.findRequiredView(source, R.id.progress_load_image, "field 'mProgressLoadImage'");
        View view;
        // The retry button is looked up only to attach a RetryClickListener for target and is not
        // stored in a field.
        view = finder.findRequiredView(source, R.id.btn_retry, "method 'onRetry'");
        view.setOnClickListener(new RetryClickListener(target));
    }

    /**
     * Called when the fragment's view is destroyed. It nulls the eight view fields, while the
     * retry button's listener stays on that view.
     */
    public static void reset(tw.mivetra.flickrbot.viewer.AbsImageViewFrag target) {
        target.mImageView = null;
        target.mVideo = null;
        target.mProgressIndetermine = null;
        target.mErrMsg = null;
        target.mErrMsgView = null;
        target.mThumbErrMsg = null;
        target.mThumbErrMsgView = null;
        target.mProgressLoadImage = null;
    }
}
