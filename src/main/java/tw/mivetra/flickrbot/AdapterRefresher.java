/*
 * A Runnable that PhotosetInfoLoader posts to the UI thread; it tells the grid adapter that its
 * data changed, so items bind again with the newly cached photo set info.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;

	class AdapterRefresher implements Runnable {
		final PhotosetInfoLoader loader;
		final CollectionsThumbAdapter adapter;

		AdapterRefresher(PhotosetInfoLoader loader, CollectionsThumbAdapter adapter) {
			this.loader = loader;
			this.adapter = adapter;
		}

		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	}
