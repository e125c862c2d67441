/*
 * Records the chosen comment permission position on the edit fragment and shows the label at that
 * position.
 */
package tw.mivetra.flickrbot;

class CommentChoiceListener implements ChoiceListener {
  
  final PhotoEditFrag fragment;
  final String[] labels;
  
  CommentChoiceListener(PhotoEditFrag fragment, String[] labels) {
    this.fragment = fragment;
    this.labels = labels;
  }

  @Override
  public void onChoiceSelected(int position) {
    fragment.commentChoice = position;
    fragment.mEditComment.setText(labels[fragment.commentChoice]);
  }
  
}
