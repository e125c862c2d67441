/*
 * Runnable that scrolls the activity's drawer list to the position fixed at construction.
 */
package tw.mivetra.flickrbot;

class SelectPositionDelayedRunnable implements Runnable {
	final MainActivity owner;
	final int position;

	SelectPositionDelayedRunnable(MainActivity owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.drawerList.setSelection(position);
	}
}
