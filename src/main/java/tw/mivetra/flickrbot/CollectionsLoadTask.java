/*
 * A background load for CollectionsFrag. It fetches the whole collection tree, then picks the
 * level the fragment asked for and fills its adapter. doInBackground returns what fetchCollections
 * builds, and onResult hands the same object to applyResult. applyResult clears the owner's
 * loadTask, stores the tree in owner.collections, and updates the grid, the empty message and the
 * total count. Failures never throw out of the task; they come back as a parser that carries an
 * error message.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.view.View;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.Collections;
import tw.mivetra.flickrbot.flickr.collection.CollectionTreeParser;
import tw.mivetra.flickrbot.flickr.collection.CollectionTreeRequest;
import org.scribe.exceptions.OAuthConnectionException;
import tw.mivetra.weaklib.net.NetHelper;

class CollectionsLoadTask extends PullRefreshTask {
	final CollectionsFrag owner;
	/**
	 * Given by the caller: false on the first load, true on pull-to-refresh and the refresh menu
	 * item.
	 */
	boolean forceReload = false;
	String collectionId = null;

	CollectionsLoadTask(CollectionsFrag owner, Context context, String collectionId, boolean forceReload) {
		super(context);
		this.owner = owner;
		this.collectionId = collectionId;
		this.forceReload = forceReload;
	}
	
	/**
	 * Depth-first search below collection; the collection itself is never compared. It returns the
	 * first descendant whose id matches, or null. For A{A-1{B}, A-2}, searching B from A checks
	 * A-1, recurses into A-1, and returns B before it reaches A-2.
	 */
	private Collection findCollectionById(Collection collection, String collectionId) {
		if (collection.collections.size() == 0) {
			return null;
		}
		for (Collection child : collection.collections) {
			if (child.id.equals(collectionId)) {
				return child;
			} else if (child.collections.size() > 0) {
				child = findCollectionById(child, collectionId);
				if (child != null) {
					return child;
				}
			}
		}
		
		return null;
	}

	protected CollectionTreeParser fetchCollections(Void... arg0) {
		CollectionTreeParser result = new CollectionTreeParser();

		// Without a network, no request is made and the result carries only the no-network
		// message.
		if (!NetHelper.connected(context)) {
		    result.setErrorMessage(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				CollectionTreeRequest req = new CollectionTreeRequest(context);
				// The flag sent is the negation of forceReload, so the first load sends true and a
				// refresh sends false.
				result = req.fetchCollectionTree(!forceReload);
			} catch (JSONException e) {
				// JSON failures keep the empty parser and attach the generic failure text followed
				// by the exception message.
				result.setErrorMessage(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				result.setErrorMessage(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}
		return result;		
	}
	
	protected void applyResult(CollectionTreeParser result) {
		// Cleared first, on both the error path and the success path, so onDestroy will not cancel
		// a task that has finished.
		owner.loadTask = null;
		if (result.isError()) {
			// The second argument is true when an earlier load had already stored a tree.
			owner.showFailView(result.getErrorMessage(), owner.collections != null);
		} else {
			CollectionsThumbAdapter adapter = owner.getAdapter();
			owner.collections = (Collections) result.getResult();
	        // Clearing before the search means an id that is not found leaves the grid empty, and
	        // the no-collections message then shows.
	        adapter.clear();
	        int cnt = 0;
	        
	        // the collection id is null at the top level
	        if (owner.collectionId != null) {
	        	Collection collection = null;
	        	// Each top-level entry is checked directly first; only if it does not match is its
	        	// subtree searched, so the first match in tree order wins.
	        	for (Collection col : owner.collections.collections) {
	        		if (col.id.equals(owner.collectionId)) {
	        			collection = col;
	        			break;
	        		} else {
	        			// search all deeper levels to find out the collection
	        			collection = findCollectionById(col, owner.collectionId);
	        			if (collection != null) {
	        				break;
	        			}
	        		}
	        	}
	        	if (collection != null) {
			        adapter.addAll(collection.collections);
			        cnt = collection.collections.size();
	        	}
	        } else {
	        	// top level
		        adapter.addAll(owner.collections.collections);
			    // cnt counts only the level that is shown, not every collection in the tree.
			    cnt = owner.collections.collections.size();
	        }

			if (adapter.getCount() == 0) {
				owner.mInfoMsg.setVisibility(View.VISIBLE);
				owner.mInfoMsg.setText(R.string.msg_no_collections);
			} else {
				owner.mInfoMsg.setVisibility(View.GONE);
			}

			if (owner.mCountMsg != null) {
				// For example, with 3 children shown, #total# in the label becomes 3.
				String msg = owner.getString(R.string.label_total_collections).replace("#total#", Integer.toString(cnt));
				owner.mCountMsg.setText(msg);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchCollections((Void[]) params);		
	}

	@Override
	protected void onResult(Object result) {
		applyResult((CollectionTreeParser) result);
		
	}

}
