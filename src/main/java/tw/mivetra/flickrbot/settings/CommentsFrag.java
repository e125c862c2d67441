/*
 * Shows the comment settings from XML with no code of its own: no summaries are filled in and no
 * listeners are attached.
 */
package tw.mivetra.flickrbot.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import tw.mivetra.flickrbot.R;

public class CommentsFrag extends PreferenceFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.comments_settings);
	}
}
