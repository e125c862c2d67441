/*
 * Forwards a completion callback to BaseActivity.onDismissed with the activity given at
 * construction.
 */
package tw.mivetra.flickrbot;

class DismissListener implements CompletionListener {

	final BaseActivity frag;

	DismissListener(BaseActivity frag) {
		this.frag = frag;
	}

	@Override
	public void onComplete() {
		BaseActivity.onDismissed(frag);
	}

}
