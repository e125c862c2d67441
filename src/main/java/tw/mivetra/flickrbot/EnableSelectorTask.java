/*
 * Turns the grid's on-top selector drawing back on after editing, unless the fragment has no
 * activity or is detached.
 */
package tw.mivetra.flickrbot;

class EnableSelectorTask implements Runnable {

	final GalleryPhotosFrag fragment;
	
	EnableSelectorTask(GalleryPhotosFrag fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.getActivity() == null || fragment.isDetached()) {
			return;					
		}
		fragment.mGridView.setDrawSelectorOnTop(true);		
	}

}
