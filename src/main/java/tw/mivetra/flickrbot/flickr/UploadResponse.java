/*
 * Result of one upload as Uploader.parse reads it; photoId is set only on success and errorMessage
 * only on failure.
 */
package tw.mivetra.flickrbot.flickr;

/**
 * The upload endpoint's reply: the new photo's id, or the error message.
 */
public class UploadResponse {

	public boolean success;
	public String photoId;
	public String errorMessage;
}
