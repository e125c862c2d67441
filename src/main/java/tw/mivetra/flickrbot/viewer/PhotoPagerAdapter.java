/*
 * Creates one PhotoViewFrag per page, passing the photo as JSON in its arguments.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.Photo;

public class PhotoPagerAdapter extends ListPagerAdapter<Photo> {

	public PhotoPagerAdapter(FragmentManager fm, List<Photo> list) {
		super(fm, list);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions at or beyond the counted size return null, including items added since the
		// last updateCount.
		if (count <= position) return null;

		Photo photo = items.get(position);
		String json = JsonUtils.toJson(photo);
		return PhotoViewFrag.newInstance(json);
	}
}
