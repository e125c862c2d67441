/*
 * Background task that loads one page of photos for a source code held by FlickrPageTask and
 * returns a PhotoResult. loadPhotos picks the fetch method for that source, then copies the
 * parser's error message and data into the result; any exception becomes a load-failure message
 * instead.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.ResponseParser;

//load the photo list from internet
public class PhotoListTask extends FlickrPageTask {

    /**
     * Passed only to fetchPhotos, so it matters only for source 500.
     */
    boolean fromCache = false;

    public PhotoListTask(Context context, int source, int targetPage) {
        super(context, source, targetPage);
    }

    /**
     * Fixes the source to 500, the one case that reads fromCache.
     */
    public PhotoListTask(Context context, int targetPage, boolean fromCache) {
        super(context, 500, targetPage);
        this.fromCache = fromCache;
    }

    protected PhotoResult loadPhotos(String... params) {
        PhotoResult result = new PhotoResult();

        ResponseParser<PhotoList> parser = null;

        try {
            // An unmatched source leaves parser null, so the result keeps its default fields.
            switch (source) {
            case 500:
                parser = fetchPhotos(fromCache, params);
                break;

            case 504:
                parser = fetchUserPhotos(params);
                break;

            case 506:
                parser = fetchRecentPhotos(params);
                break;

            case 1001:
                parser = fetchPopularPhotos(params);
                break;

            case 1002:
                parser = fetchGalleryPhotos(params);
                break;

            case 1003:
                parser = fetchSearchPhotos(params);
                break;

            case 501000:
                parser = fetchTagPhotos(params);
                break;

            case 502000:
                parser = fetchGroupPool(params);
                break;

            case 7000000:
                parser = fetchSetPhotos(params);
                break;
            }

            // Both the error and the photos are copied, so the result holds whatever the parser
            // holds, one, both or neither.
            if (parser != null) {
                result.error = parser.getErrorMessage();
                result.photos = parser.getData();
            }

        } catch (Exception e) {
            // Catches every Exception, runtime ones included, and appends its message after a dash
            // and a newline.
            result.error = context.getString(R.string.msg_fail_to_load) + " - \n" + e.getMessage();
        }

        return result;
    }

    @Override
    protected PhotoResult doInBackground(String... params) {
        return loadPhotos(params);
    }

}
