/*
 * Holds the signed-in user's id, name and icon, together with the token pair used to sign calls as
 * that user.
 */
package tw.mivetra.flickrbot.flickr;

/**
 * The user flickr.test.login answers with, and the tokens it was called with.
 */
public class FlickrUser {

	public String userId;
	public String username;
	public String auth_token;
	public String secret_token;
	public String buddyicon;
}
