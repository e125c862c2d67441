/*
 * A background load for PhotosetsFrag. It fetches the whole collection tree, locates the
 * collection with the owner's collectionId anywhere in it, and shows that collection's photo sets.
 * applyResult stores the found collection in owner.collection, refills the adapter, updates the
 * empty message and the count, and then starts the per-set info requests. Errors come back as a
 * parser with a message and go to the owner's fail view.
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

class SetsLoadTask extends PullRefreshTask {
	final PhotosetsFrag owner;
	boolean forceReload = false;

	SetsLoadTask(PhotosetsFrag owner, Context context, boolean forceReload) {
		super(context);
		this.owner = owner;
		this.forceReload = forceReload;
	}
	
	/**
	 * Same depth-first search as in CollectionsLoadTask: the root itself is skipped, and the first
	 * matching descendant in tree order is returned, or null.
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

		// With no connection, no request is made and only the no-network message is returned.
		if (!NetHelper.connected(context)) {
		    result.setErrorMessage(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				CollectionTreeRequest req = new CollectionTreeRequest(context);
				// Every task PhotosetsFrag creates passes forceReload as true, so the tree is
				// fetched again rather than read from the cache.
				result = req.fetchCollectionTree(!forceReload);
			} catch (JSONException e) {
				result.setErrorMessage(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				result.setErrorMessage(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}
		return result;		
	}
	
	protected void applyResult(CollectionTreeParser result) {
		// Cleared before anything else, so onDestroy only cancels tasks still running.
		owner.loadTask = null;
		if (result.isError()) {
			// The second argument is true when an earlier load had already found the collection.
			owner.showFailView(result.getErrorMessage(), owner.collection != null);
		} else {
			CollectionsThumbAdapter adapter = owner.getAdapter();
			Collections cols = (Collections) result.getResult();
			int sets = 0;
			
			// If the tree's top level is empty, the search is skipped and owner.collection keeps
			// its earlier value.
			if (cols.collections.size() > 0) {
	        	for (Collection col : cols.collections) {
	        		if (col.id.equals(owner.collectionId)) {
	        			// top level collection
	        			owner.collection = col;
	        			break;
	        		} else {
	        			// search all deeper child collections
	        			owner.collection = findCollectionById(col, owner.collectionId);
	        			if (owner.collection != null) {
	        				break;
	        			}
	        		}
	        	}
	        }

			// If nothing was found, the adapter keeps its earlier items while sets stays 0 for the
			// label.
			if (owner.collection != null) {
		        adapter.clear();
		        adapter.addAll(owner.collection.sets);
				sets = owner.collection.sets.size();
			}

			if (adapter.getCount() == 0) {
				owner.mInfoMsg.setVisibility(View.VISIBLE);
				owner.mInfoMsg.setText(R.string.msg_no_sets);
			} else {
				owner.mInfoMsg.setVisibility(View.GONE);
			}

			if (owner.mCountMsg != null) {
				String msg = owner.getString(R.string.label_total_albums).replace("#total#", Integer.toString(sets));
				owner.mCountMsg.setText(msg);
				// Info requests start only after the adapter is filled, and only when the count
				// view exists, since this call sits inside that check.
				if (adapter.getCount() > 0) {
					owner.loadAllPhotosetInfo();
				}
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
