/*
 * Exposes Observable's protected setChanged and clearChanged; notifyObservers does nothing until
 * the changed flag is set.
 */
package tw.mivetra.flickrbot.viewer;

import java.util.Observable;

class ViewerObservable extends Observable {
	final AbsImageViewActivity activity;

	ViewerObservable(AbsImageViewActivity a) {
		this.activity = a;
	}

	public void markChanged() {
		super.setChanged();
	}

	public void clearChangedFlag() {
		super.clearChanged();
	}
}
