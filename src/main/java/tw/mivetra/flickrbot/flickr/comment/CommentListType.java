/*
 * Carries the List<Comment> type for the comment array.
 */
package tw.mivetra.flickrbot.flickr.comment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.mivetra.flickrbot.dao.Comment;

final class CommentListType extends TypeToken<List<Comment>>
{
}
