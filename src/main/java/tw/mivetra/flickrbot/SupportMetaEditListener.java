package tw.mivetra.flickrbot;

/**
 * Receives the edited title and description when EditMetaSupportDialog is saved.
 */
public interface SupportMetaEditListener {
	void onSave(String title, String desct);
}
