package tw.mivetra.flickrbot;

/**
 * Receives a comment id with its edited text after a changed save.
 */
public interface CommentEditListener {
	public void onCommentSaved(String commentId, String newText);
}
