/*
 * Callback for a choice picked from a list, given its position.
 */
package tw.mivetra.flickrbot;

public interface ChoiceListener {

  void onChoiceSelected(int position);

}
