/*
 * Scrolls the photo grid to the stored position when run, but only while the fragment still has an
 * activity and is attached.
 */
package tw.mivetra.flickrbot.abs;

class ScrollToPositionTask2 implements Runnable {
	final AbsPhotoFrag photoFrag;
	final int position;

	ScrollToPositionTask2(AbsPhotoFrag photoFrag, int position) {
		this.photoFrag = photoFrag;
		this.position = position;
	}

	@Override
	public void run() {
		if (photoFrag.getActivity() != null && !photoFrag.isDetached()) {
			photoFrag.mGridView.setSelection(position);
		}
	}
}
