/*
 * Binds the image viewer activity's four view fields by resource id and clears them again.
 */
package tw.mivetra.flickrbot.viewer;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.R;

public class AbsImageViewActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is absent from the layout, naming the field in its
     * message, so the layout must contain all four ids.
     */
    public static void inject(Finder finder, final tw.mivetra.flickrbot.viewer.AbsImageViewActivity target, Object source) {
        target.mViewPager = (ImageViewPager) finder.findRequiredView(source, R.id.imageviewer, "field 'mViewPager'");
        target.mProgress = finder.findRequiredView(source, R.id.progress_indetermine, "field 'mProgress'");
        target.mImageTopMiscPanel = finder.findRequiredView(source, R.id.image_top_misc_panel, "field 'mImageTopMiscPanel'");
        target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    }

    /**
     * Nulls every field bound by inject so the activity no longer holds those views.
     */
    public static void reset(tw.mivetra.flickrbot.viewer.AbsImageViewActivity target) {
        target.mViewPager = null;
        target.mProgress = null;
        target.mImageTopMiscPanel = null;
        target.mTitle = null;
    }
}
