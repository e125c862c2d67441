/*
 * When run, makes the fragment's grid draw its selector on top, skipping a fragment that is gone.
 */
package tw.mivetra.flickrbot;

class SelectorOnTopRunnable implements Runnable {
	
	final PhotosetsFrag2 fragment;

	SelectorOnTopRunnable(PhotosetsFrag2 fragment){
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if ( fragment.getActivity() == null || fragment.isDetached() ) return;
		fragment.mGridView.setDrawSelectorOnTop(true);
	}

}
