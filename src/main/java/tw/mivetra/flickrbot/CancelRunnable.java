/*
 * Cancels MainActivity's exit toast and then leaves its exitToast field null.
 */
package tw.mivetra.flickrbot;

class CancelRunnable implements Runnable {

	final MainActivity activity;

	CancelRunnable(MainActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.exitToast.cancel();
		activity.exitToast = null;
	}

}
