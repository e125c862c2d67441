/*
 * Passes clicks to the fragment's onClick through butterknife's debouncing base class, which drops
 * rapid repeated taps.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DebouncedCommentsClickListener extends DebouncingOnClickListener {
    final CommentsListFrag fragment;

    DebouncedCommentsClickListener(CommentsListFrag frag) {
        fragment = frag;
    }

    @Override
    public void doClick(View v) {
        fragment.onClick();
    }
}
