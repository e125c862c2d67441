/*
 * Pairs an error message with the comment returned by an add; both start null.
 */
package tw.mivetra.flickrbot.task;

import tw.mivetra.flickrbot.dao.Comment;

public class CommentResult {

	public String message = null;
	public Comment comment = null;

}
