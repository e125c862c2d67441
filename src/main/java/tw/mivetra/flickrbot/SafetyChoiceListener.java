/*
 * Stores the picked safety level as one above the list index, so the first label gives 1 and the
 * third gives 3, and shows that label.
 */
package tw.mivetra.flickrbot;

class SafetyChoiceListener implements ChoiceListener {
    final UploadDetailsFrag frag;
    final String[] safetyLabels;

    SafetyChoiceListener(UploadDetailsFrag uploadDetailsFrag, String[] safetyLabels) {
        frag = uploadDetailsFrag;
        this.safetyLabels = safetyLabels;
    }

    @Override
    public void onChoiceSelected(int which) {
        frag.safetyChoice = which + 1;
        frag.mSafety.setText(safetyLabels[which]);
    }
}
