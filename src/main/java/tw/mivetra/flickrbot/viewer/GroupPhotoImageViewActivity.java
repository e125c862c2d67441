/*
 * Image viewer for one group's photos: reads the group from the intent and loads its photo list by
 * group nsid.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.task.PhotoListTask;
import tw.mivetra.weaklib.Utils;

public class GroupPhotoImageViewActivity extends NetworkImageViewActivity {

    Group group = null;

    @Override
    protected void loadPhotoInfo(int total) {
        // Starts a list task only when none is held. The first task parameter is null and the
        // second is the group nsid, which needs initData to have set group.
        if (loadTask == null) {
            loadTask = new PhotoListTask(this, getMenuIndex(), total);
            loadTask.setResultListener(loadCallback);
            Utils.executeAsyncTask(loadTask, null, group.nsid);
        }
    }

    /**
     * super.initData runs first; then the group is parsed from its JSON extra.
     */
    @Override
    protected void initData() {
        super.initData();

        Intent i = getIntent();
        group = JsonUtils.groupFromJson(i.getStringExtra("tw.mivetra.flickrbot.EXTRA_GROUP"));
    }

}
