/*
 * Lets through only directories that are not hidden; the directory lister uses it.
 */
package tw.mivetra.flickrbot.filechooser;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		return (!pathname.isHidden() && pathname.isDirectory());
	}

}
