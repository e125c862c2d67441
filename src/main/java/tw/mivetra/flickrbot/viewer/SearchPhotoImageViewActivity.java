/*
 * Image viewer for search results: reads the query text and category from the intent and reruns
 * the photo search with the user id.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;

import tw.mivetra.flickrbot.task.PhotoListTask;
import tw.mivetra.weaklib.Utils;

public class SearchPhotoImageViewActivity extends NetworkImageViewActivity {

    String query = null;
    /**
     * -1 when the intent has no category extra, and it is then sent to the task as the string
     * "-1".
     */
    int category = -1;

    @Override
    protected void loadPhotoInfo(int total) {
        // Starts one PhotoListTask while none is held, passing the user id, the query, which may
        // be null, and the category as text.
        if (loadTask == null) {
            loadTask = new PhotoListTask(this, getMenuIndex(), total);
            loadTask.setResultListener(loadCallback);
            Utils.executeAsyncTask(loadTask, getUserUid(), query,
                    Integer.toString(category));
        }
    }

    /**
     * super.initData runs first; then the query and category are read from the intent.
     */
    @Override
    protected void initData() {
        super.initData();

        Intent i = getIntent();
        query = i.getStringExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_STR");
        category = i.getIntExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_CATEGORY", -1);
    }

}
