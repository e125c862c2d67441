/*
 * Carries one comments load from the background thread to the UI: the parsed comment response,
 * plus the photo owner's screen name and description, which stay null unless they were fetched.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.flickr.comment.CommentListParser;

class CommentsLoadResult {
    final CommentsListFrag owner;
    CommentListParser response;
    String screenName;
    String description;

    CommentsLoadResult(CommentsListFrag frag) {
        owner = frag;
        response = null;
        screenName = null;
        description = null;
    }
}
