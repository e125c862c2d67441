package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

/**
 * The stored userId is the set id passed in loadPhotos, and it is returned to onSearchResult. The
 * obsoleted flag is not checked.
 */
class PhotoSetLoadCallback implements FlagCallback<PhotoResult> {
    final UserPhotostreamFrag fragment;
    final String userId;

    PhotoSetLoadCallback(UserPhotostreamFrag fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public void onResult(PhotoResult value, boolean obsoleted) {
        fragment.onSearchResult(userId, value.error, value.photos);
    }
}
