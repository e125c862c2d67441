/*
 * Holds one photo's comments as read from a comment list response.
 */
package tw.mivetra.flickrbot.flickr.comment;

import java.util.List;

import tw.mivetra.flickrbot.dao.Comment;

public class CommentList
{
	public String photoId = null;
	public List<Comment> comments = null;
}
