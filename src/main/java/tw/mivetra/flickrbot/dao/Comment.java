/*
 * Data holder for one comment; two comments count as equal when their id strings match, whatever
 * their other fields hold.
 */
package tw.mivetra.flickrbot.dao;

public class Comment {

	public String _content;
	public String id;
	public String permalink;
	public String authorname;
	public String iconserver;
	public String path_alias;
	public String realname;
	public String datecreate;
	public String author;
	public String iconfarm;

	@Override
	public boolean equals(Object o) {
		if (o instanceof Comment) {
			Comment comment = (Comment) o;
			// Calls equals on the other comment's id, so that id must be set.
			return comment.id.equals(id);
		}

		return false;
	}

}
