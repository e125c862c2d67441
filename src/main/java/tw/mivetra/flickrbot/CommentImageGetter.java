/*
 * Supplies drawables for inline img tags while comment HTML is parsed. When the loader yields a
 * non-null bitmap, it returns the bitmap as a drawable sized to fit the row. Otherwise it returns
 * null and passes the fragment to a second loader call for the same URI.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;

class CommentImageGetter implements Html.ImageGetter {
    final CommentsListFrag fragment;
    View container;

    public CommentImageGetter(CommentsListFrag frag, View content) {
        fragment = frag;
        container = content;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;

        Activity a = fragment.getActivity();
        if (a == null || fragment.isDetached()) {
            return null;
        }

        if (source == null) {
            return null;
        }

        Bitmap bitmap = fragment.imageLoader.a(Uri.parse(source)).d();

        if (bitmap != null) {
            int origW = bitmap.getWidth();
            int origH = bitmap.getHeight();
            // Wide images shrink to the container width minus 120 pixels and keep their aspect
            // ratio. For example, a 1000x500 bitmap in a 720-wide container becomes 600x300,
            // because 500*600/1000 = 300. Multiplying before dividing keeps integer precision.
            if (origW > container.getWidth()) {
                origW = container.getWidth() - 120;
                origH = origH * origW / bitmap.getWidth();
            }

            drawable = new BitmapDrawable(a.getResources(), bitmap);
            drawable.setBounds(0, 0, origW, origH);
        } else {
            fragment.imageLoader.a(Uri.parse(source)).a(fragment);
        }
        return drawable;
    }

}
