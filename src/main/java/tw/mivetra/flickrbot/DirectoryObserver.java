/*
 * Watches one directory for a RecursiveFileObserver and forwards each event to it with a full
 * path. Events with no name are dropped, as are names ending in .tmp or .t.
 */
package tw.mivetra.flickrbot;

import android.os.FileObserver;

class DirectoryObserver extends FileObserver {

	private String path;
	final RecursiveFileObserver owner;

	DirectoryObserver(RecursiveFileObserver owner, String path, int mask) {
		super(path, mask);
		this.owner = owner;
		this.path = path;
	}

	// two directories are the same only when the file path are the same.
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof DirectoryObserver) {
			DirectoryObserver f = (DirectoryObserver) o;
			return f.path.equals(path);
		}
		return false;
	}

	@Override
	public void onEvent(int event, String name) {
		if (name == null || name.endsWith(".tmp") || name.endsWith(".t"))
			return;
		// Joins the watched directory and the child name; for example, /sdcard/DCIM and a.jpg give
		// /sdcard/DCIM/a.jpg.
		owner.onEvent(event, path + "/" + name);
	}
}
