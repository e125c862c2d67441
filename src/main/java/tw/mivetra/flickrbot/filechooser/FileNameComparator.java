/*
 * Orders files for display with directories first, comparing names case-insensitively by
 * lowercasing them in Locale.US. The descending flag reverses both the name order and the
 * placement of directories before files.
 */
package tw.mivetra.flickrbot.filechooser;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

public class FileNameComparator implements Comparator {

	private boolean descending = false;

	public FileNameComparator(boolean descending) {
		this.descending = descending;
	}

	/**
	 * Example in ascending order: a directory "docs" against a directory "Music" compares "docs"
	 * with "music", which is negative, so docs comes first. Any directory against a plain file
	 * gives -1, and a plain file against a directory gives 1.
	 */
	public int compareFiles(File f1, File f2) {
		int result = 1;
		if (f1.isDirectory()) {
			if (f2.isDirectory()) {
				String s1 = (f1.getName()).toLowerCase(Locale.US);
				String s2 = (f2.getName()).toLowerCase(Locale.US);
				if (descending) {
					result = -1 * s1.compareTo(s2);
				} else {
					result = s1.compareTo(s2);
				}
			} else {
				if (descending) {
					result = 1;
				} else {
					result = -1;
				}
			}
		} else {
			if (f2.isDirectory()) {
				if (descending) {
					result = -1;
				} else {
					result = 1;
				}
			} else {
				String s1 = (f1.getName()).toLowerCase(Locale.US);
				String s2 = (f2.getName()).toLowerCase(Locale.US);
				if (descending) {
					result = -1 * s1.compareTo(s2);
				} else {
					result = s1.compareTo(s2);
				}
			}
		}
		return result;
	}

	/**
	 * The raw Comparator casts both arguments, so comparing anything other than File objects
	 * throws ClassCastException.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return compareFiles((File) o1, (File) o2);
	}

}
