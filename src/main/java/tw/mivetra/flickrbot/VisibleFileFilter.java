/*
 * Accepts only existing regular files that are not hidden, so every directory is rejected.
 */
package tw.mivetra.flickrbot;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter {
	final MediaListFrag fragment;

	VisibleFileFilter(MediaListFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean accept(File file) {
		return file.exists() && file.isFile() && !file.isHidden();
	}
}
