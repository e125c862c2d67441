/*
 * Data holder for one photo, with owner, counts, privacy and contact flags. ispublic starts true;
 * every other boolean starts false, and the dates, license and counts start at zero.
 */
package tw.mivetra.flickrbot.dao;

public class Photo {

    public boolean ready;
    public String farm;

    public boolean ispublic = true;

    public String owner;
    public boolean isfriend;
    public boolean isfamily;
    public String secret;
    public String server;
    public String id;
    public String title;

    public long dateupload = 0L;
    public boolean candownload = false;
    public boolean isprimary = false;
    public boolean isfavorite = false;

    public long dateadded = 0L;
    public int safety_level;

    public String ownername;
    public String iconserver;
    public String iconfarm;

    public String pathalias = null;
    public String media;

    public int license = 0;
    public int count_views;
    public int count_comments;
    public int count_faves;

    public boolean contact_iscontact = false;
    public boolean contact_isfamily = false;
    public boolean contact_isfriend = false;

    /**
     * Equal only when this photo's id is non-null and matches the other's id, so with a null id
     * here even p.equals(p) is false; the other photo's id must be set.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Photo) {
            Photo photo = (Photo) obj;
            if (id != null) {
                return photo.id.equals(id);
            }
        }
        return false;
    }

    /**
     * Clears all three contact flags and leaves the photo's other fields as they are.
     */
    public void unfollow() {
        contact_iscontact = false;
        contact_isfamily = false;
        contact_isfriend = false;
    }

}
