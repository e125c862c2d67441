/*
 * Image viewer for one photoset's photos: reads the photoset from the intent, loads its photo list
 * by photoset id, and can file downloads under the set title.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.PhotoListTask;
import tw.mivetra.weaklib.Utils;

public class PhotosetPhotoImageViewActivity extends NetworkImageViewActivity {

    Photoset photoset = null;

    /**
     * Folder setting 1 or 2 replaces mediaUrl with the photoset title, and any other setting keeps
     * what super built. A null photoset also leaves it unchanged.
     */
    @Override
    protected UploadItem buildDownloadItem(Photo photo) {
        UploadItem item = super.buildDownloadItem(photo);

        PrefsManager prefs = PrefsManager.getInstance(this);
        int folder = prefs.getDownloadFolder();
        if ((folder == 1
                || folder == 2)
                && photoset != null) {
            item.mediaUrl = photoset.title;
        }

        return item;
    }

    @Override
    protected void loadPhotoInfo(int total) {
        // Only one list task is started while one is held. photoset.id needs initData to have set
        // photoset first.
        if (loadTask == null) {
            loadTask = new PhotoListTask(this, getMenuIndex(), total);
            loadTask.setResultListener(loadCallback);
            Utils.executeAsyncTask(loadTask, photoset.id);
        }
    }

    /**
     * super.initData runs first; then the photoset is parsed from its JSON extra.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        photoset = JsonUtils.photosetFromJson(intent
                .getStringExtra("tw.mivetra.flickrbot.EXTRA_SET"));
    }

}
