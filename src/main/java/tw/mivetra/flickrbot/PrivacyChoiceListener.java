/*
 * Stores the chosen privacy position on the edit fragment and shows the label at that position in
 * the privacy field.
 */
package tw.mivetra.flickrbot;

class PrivacyChoiceListener implements ChoiceListener {

	final PhotoEditFrag fragment;
	final String[] labels;

	PrivacyChoiceListener(PhotoEditFrag fragment, String[] labels) {
		this.fragment = fragment;
		this.labels = labels;
	}

	@Override
	public void onChoiceSelected(int position) {
		fragment.privacyChoice = position;

		fragment.mDetailsPrivacy.setText(labels[fragment.privacyChoice]);
	}
	
}
