/*
 * Binds an AbsPhotoFrag's slideshow layout and flipper after the parent grid fragment's own views
 * are bound, and routes grid item clicks to the fragment's onItemClick with only the position.
 * reset clears the same fields, also after the parent's reset runs.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import tw.mivetra.flickrbot.R;

public class AbsPhotoFrag$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AbsPhotoFrag target, Object source) {
        AbsMyGridViewFrag$$ViewInjector.inject(finder, target, source);
        target.mSlideshowLayout = finder.findRequiredView(source, R.id.slideshow_layout, "field 'mSlideshowLayout'");
        target.mFlipper = (ViewFlipper) finder.findRequiredView(source, R.id.slideshow_flipper, "field 'mFlipper'");
        ((AdapterView) finder.findRequiredView(source, R.id.gridview, "method 'onItemClick'")).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        target.onItemClick(position);
                    }
                });
    }

    public static void reset(AbsPhotoFrag target) {
        AbsMyGridViewFrag$$ViewInjector.reset(target);
        target.mSlideshowLayout = null;
        target.mFlipper = null;
    }
}
