/*
 * Runnable that sets the activity's drawer list selection to the position given at construction.
 */
package tw.mivetra.flickrbot;

class SelectPositionRunnable implements Runnable {
	final MainActivity owner;
	final int position;

	SelectPositionRunnable(MainActivity owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.drawerList.setSelection(position);
	}
}
