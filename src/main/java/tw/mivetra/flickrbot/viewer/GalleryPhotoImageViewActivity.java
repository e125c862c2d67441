/*
 * Image viewer for one gallery's photos: reads the gallery from the intent, loads its photo list
 * by gallery id, and files downloads under the gallery's title and owner depending on the folder
 * setting.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.PhotoListTask;
import tw.mivetra.weaklib.Utils;

public class GalleryPhotoImageViewActivity extends NetworkImageViewActivity {

    Gallery gallery = null;

    /**
     * Folder setting 1 sets both mediaUrl to the gallery title and bucket to its username. Setting
     * 2 sets only mediaUrl, 3 only bucket, and any other value keeps what super built. With no
     * gallery nothing is overridden.
     */
    @Override
    protected UploadItem buildDownloadItem(Photo photo) {
        UploadItem item = super.buildDownloadItem(photo);

        PrefsManager prefs = PrefsManager.getInstance(this);
        int folder = prefs.getDownloadFolder();
        if ((folder == 1
                || folder == 2) && gallery != null) {
            item.mediaUrl = gallery.title;
        }

        if ((folder == 1
                || folder == 3) && gallery != null) {
            item.bucket = gallery.username;
        }

        return item;
    }

    @Override
    protected void loadPhotoInfo(int total) {
        // A new task starts only when none is held, so repeated calls while one exists do not
        // start a second list load.
        if (loadTask == null) {
            loadTask = new PhotoListTask(this, getMenuIndex(), total);
            loadTask.setResultListener(loadCallback);
            // gallery must already be set by initData; a null gallery here throws
            // NullPointerException.
            Utils.executeAsyncTask(loadTask, gallery.id);
        }
    }

    /**
     * super.initData runs first, then the gallery is parsed from its JSON extra.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        gallery = JsonUtils.galleryFromJson(intent
                .getStringExtra("tw.mivetra.flickrbot.EXTRA_GALLERY"));
    }

}
