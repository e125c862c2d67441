/*
 * Stores the picked privacy index on the upload details screen as is and shows the label at that
 * index.
 */
package tw.mivetra.flickrbot;

class PrivacyChoiceListener2 implements ChoiceListener {
    final UploadDetailsFrag frag;
    final String[] privacyValues;

    PrivacyChoiceListener2(UploadDetailsFrag uploadDetailsFrag, String[] values) {
        frag = uploadDetailsFrag;
        privacyValues = values;
    }

    @Override
    public void onChoiceSelected(int which) {
        frag.privacyChoice = which;
        frag.mPrivacy.setText(privacyValues[frag.privacyChoice]);
    }
}
