/*
 * Plain holder for one photo's full description, filled by PhotoInfoDeserializer; no code here
 * reads or sets the fields.
 */
package tw.mivetra.flickrbot.flickr;

import java.util.List;

import tw.mivetra.flickrbot.dao.PhotoTag;

/**
 * One photo as flickr.photos.getInfo describes it (PhotoInfoDeserializer fills it).
 */
public class PhotoInfo {

	public String id;
	public String title;
	public String secret;
	public String originalSecret;
	public String description;

	public int safetyLevel;
	/**
	 * The visibility and permission flags are ints here, unlike Photo's booleans.
	 */
	public int isPublic;
	public int isFriend;
	public int isFamily;
	public int permComment;
	public int permAddMeta;

	public String taken;
	public boolean takenUnknown;
	public long posted;
	public int views;
	public boolean hasPeople;
	public List<PhotoTag> tags;

	/** The owner's user name. */
	public String screenName;

	/** The date shown: the posted date when the taken date is unknown. */
	public boolean usePostedDate;
	public long datePosted;
	public String dateTaken;

	/** Whether the photo is hidden from public searches. */
	public boolean metadataFlag;
}
