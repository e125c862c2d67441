/*
 * Watches a directory tree by creating one DirectoryObserver for the root and one for each
 * non-hidden subdirectory. Each child observer sends its events back here with a full path.
 * startWatching rebuilds that list from the root and starts every entry, and stopWatching stops
 * them. Events for directories are dropped, and the remaining paths go to the FileChangeListener
 * set through setListener.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecursiveFileObserver extends FileObserver {

	private Context context;
	private String rootPath;
	private int eventMask;
	private FileChangeListener listener;

	/**
	 * Filled by watchRecursively; the contains check depends on DirectoryObserver.equals comparing
	 * paths.
	 */
	private List<FileObserver> observers;

	public RecursiveFileObserver(Context context,
	                             String path,
	                             int mask) {
		super(path, mask);
		this.context = context;
		this.rootPath = path;
		this.eventMask = mask;
		observers = new ArrayList<FileObserver>();
	}

	private void watchRecursively(File rootDir) {
		String canonicalPath;
		try {
			// The canonical path resolves symbolic links; if that fails, the absolute path is used
			// instead.
			canonicalPath = rootDir.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = rootDir.getAbsolutePath();
		}

		if (!rootDir.exists()) {
			return;
		}

		DirectoryObserver ob = new DirectoryObserver(this, canonicalPath,
				eventMask);
		// A directory already in the list ends recursion there, which stops a symbolic link that
		// points back up the tree from looping forever.
		if (!observers.contains(ob)) {
			observers.add(ob);
		} else {
			return;
		}

		File[] childDirs = new File(canonicalPath).listFiles();
		if (childDirs == null || childDirs.length == 0) {
			return;
		}
		for (File childDir : childDirs) {
			// Directories whose names start with a dot are skipped, together with everything
			// beneath them.
			if (childDir.isDirectory() && !childDir.getName().startsWith(".")) {
				watchRecursively(childDir);
			}
		}
	}

	public void setListener(FileChangeListener l) {
		listener = l;
	}

	public boolean isUnderRoot(String path) {
		if (path == null) {
			return false;
		}

		File base = new File(path);
		File root = new File(rootPath);

		File parent = base.getParentFile();
		if (parent != null) {
			try {
				String basePath = parent.getCanonicalPath();
				String rootPath = root.getCanonicalPath();
				// Compares canonical paths as a string prefix; for example, root /sdcard/DCIM and
				// path /sdcard/DCIM/Camera/a.jpg give parent /sdcard/DCIM/Camera, which starts
				// with the root, so the result is true.
				return basePath.startsWith(rootPath);
			} catch (IOException e) {
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof RecursiveFileObserver) {
			RecursiveFileObserver f = (RecursiveFileObserver) o;
			return f.rootPath.equals(rootPath);
		}
		return false;
	}

	@Override
	public void onEvent(int event, String path) {

		Log.i("instant", path + " -> " + event);

		// skip directories
		if (path == null || new File(path).isDirectory()) {
			return;
		}

		if (listener != null) {
			listener.onFileChanged(path);
		}

	}

	@Override
	public void startWatching() {
		// Cleared first so that a repeated call rebuilds the list from the current tree instead of
		// appending to it.
		observers.clear();
		File dirRoot = new File(rootPath);
		watchRecursively(dirRoot);
		if (observers.size() > 0) {
			for (FileObserver ob : observers) {
				ob.startWatching();
			}
		}
	}

	@Override
	public void stopWatching() {
		if (observers.size() > 0) {
			for (FileObserver ob : observers) {
				ob.stopWatching();
			}
		}
	}

}
