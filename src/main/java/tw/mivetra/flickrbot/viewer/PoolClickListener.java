/*
 * Turns the AllContextsPool on the tapped view into a Group carrying its id, title and icon farm.
 * It serializes that Group with JsonUtils.toJson and starts GroupActivity with it and the pool's
 * uid.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Intent;
import android.view.View;

import tw.mivetra.flickrbot.GroupActivity;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.AllContextsPool;
import tw.mivetra.flickrbot.dao.Group;

/**
 * Opens the tapped group pool (a pool the photo is in).
 */
class PoolClickListener implements View.OnClickListener {
  final NetworkImageViewActivity activity;

  PoolClickListener(NetworkImageViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The tag must be an AllContextsPool, or the cast throws.
    AllContextsPool pool = (AllContextsPool) view.getTag();
    // Only these three fields are copied; every other Group field keeps its default.
    Group group = new Group();
    group.nsid = pool.id;
    group.name = pool.title;
    group.iconfarm = pool.iconfarm;

    Intent intent = new Intent(activity, GroupActivity.class);
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_GROUP", JsonUtils.toJson(group));
    intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", pool.uid);
    activity.startActivity(intent);
  }
}
