/*
 * Shows a group's photos by putting GroupPhotosFrag, built from the intent's group JSON and user
 * id, in the content frame, and titles the activity with the group name. Both steps run only when
 * the frame has no fragment yet, so a recreated activity keeps its restored fragment and title
 * handling.
 */
package tw.mivetra.flickrbot;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import tw.mivetra.flickrbot.dao.Group;

public class GroupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content_frame);

		if (fragment == null) {
			Intent intent = getIntent();
			String json = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_GROUP");
			String uid = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID");
			fragment = GroupPhotosFrag.newInstance(json, uid);
			fm.beginTransaction().replace(R.id.content_frame, fragment).commit();

			Group group = JsonUtils.groupFromJson(json);
			// The title changes only when the parsed group has a name; otherwise the default title
			// stays.
			if (group.name != null) {
				setTitle(group.name);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
