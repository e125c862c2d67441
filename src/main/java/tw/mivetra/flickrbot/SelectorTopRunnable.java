/*
 * Delayed step of resetSelection that draws the grid selector on top again, skipped once the
 * fragment is detached.
 */
package tw.mivetra.flickrbot;

class SelectorTopRunnable implements Runnable {
	final PhotosetFragment fragment;

	SelectorTopRunnable(PhotosetFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null && !fragment.isDetached()) {
			fragment.mGridView.setDrawSelectorOnTop(true);
		}
	}
}
