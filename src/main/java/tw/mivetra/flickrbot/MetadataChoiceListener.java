/*
 * Records the chosen metadata permission position on the edit fragment and shows the label at that
 * position in the metadata field.
 */
package tw.mivetra.flickrbot;

class MetadataChoiceListener implements ChoiceListener {
  
  final PhotoEditFrag fragment;
  final String[] labels;
  
  MetadataChoiceListener(PhotoEditFrag fragment, String[] labels) {
    this.fragment = fragment;
    this.labels = labels;
  }

  @Override
  public void onChoiceSelected(int position) {
    fragment.metadataChoice = position;
    fragment.mEditMetadata.setText(labels[fragment.metadataChoice]);
  }
  

}
