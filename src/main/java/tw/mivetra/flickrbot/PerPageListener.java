/*
 * Receives the photos-per-page count confirmed in PhotosPerPageDialog.
 */
package tw.mivetra.flickrbot;

public interface PerPageListener {
    public void onPerPageSelected(int photosPerPage);
}
