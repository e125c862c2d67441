/*
 * Stores the chosen safety level on the edit fragment and shows its label; for example, position 0
 * stores level 1 and shows the first label.
 */
package tw.mivetra.flickrbot;

class SafetyLevelChoiceListener implements ChoiceListener {
  
  final PhotoEditFrag fragment;
  final String[] labels;
  
  SafetyLevelChoiceListener(PhotoEditFrag fragment, String[] labels) {
    this.fragment = fragment;
    this.labels = labels;
  }

  @Override
  public void onChoiceSelected(int position) {
    // safety levels start at 1
    fragment.safetyChoice = position + 1;
    fragment.mDetailsSafetyLevel.setText(labels[position]);
  }
  
}
