/*
 * Fetches one page of the account's photosets in the background and prepares it for
 * SetsChooseFrag. loadSets drops the sets a given photo already belongs to and one set the caller
 * wants excluded. It turns network, parse and connection failures into error text. onSetsLoaded
 * then clears the owner's loader and either reports the error or stores the page, adds synthetic
 * rows on page 1 and appends everything to the owner's adapter.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.AllContextsSet;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.flickr.photo.AllContextsParser;
import tw.mivetra.flickrbot.flickr.photo.AllContextsResult;
import tw.mivetra.flickrbot.flickr.photo.GetAllContextsRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetListRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetListResponse;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetsPage;
import tw.mivetra.weaklib.Utils;
import tw.mivetra.weaklib.net.NetHelper;

class SetsLoadTask2 extends PullRefreshTask {

	final SetsChooseFrag owner;
	/**
	 * Holds the id passed to getAllContexts; SetsChooseFrag fills it with a photo id.
	 */
	String setId;
	/**
	 * Id of one set to remove from the list; SetsChooseFrag passes its own setId.
	 */
	String notInSetId;
	
	SetsLoadTask2(SetsChooseFrag owner, Context context, String setId, String notInSetId) {
		super(context);
		this.owner = owner;
		this.setId = setId;
		this.notInSetId = notInSetId;
	}

	protected PhotosetListResponse loadSets(Integer... params) {
		int page = params[0];
		PhotosetListResponse ret = new PhotosetListResponse();
		if (!NetHelper.connected(context)) {
			ret.setError(context.getString(R.string.msg_no_available_networks));
			return ret;
		}

		try {
			PhotosetListRequest plr = new PhotosetListRequest(context);
			ret = plr.getList(null, page);

			// drop the sets the photo already belongs to
			if (setId != null && !ret.hasError()) {
				// A failure while looking up contexts is swallowed here so the set list itself
				// still loads.
				try {
					GetAllContextsRequest r = new GetAllContextsRequest(context);
					AllContextsParser p = r.getAllContexts(setId);
					if (!p.hasError()) {
						PhotosetsPage pp = (PhotosetsPage) ret.getData();
						AllContextsResult sets = p.getData();
						if (sets.sets.size() > 0) {
							for (AllContextsSet acs : sets.sets) {
								for (Photoset ps : pp.photosets) {
									if (acs.id.equals(ps.id)) {
										// Leaving the inner loop right after the removal stops use
										// of an iterator over a list that has just changed, and
										// removes only the first set with that id.
										pp.photosets.remove(ps);
										break;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// keep the unfiltered list
				} catch (OAuthConnectionException e) {
					// keep the unfiltered list
				}
			}
			
			// Runs even when the contexts step was skipped, so the given set is left out of every
			// page.
			if (notInSetId != null) {
				PhotosetsPage pp = (PhotosetsPage) ret.getData();
				for (Photoset ps : pp.photosets) {
					if (notInSetId.equals(ps.id)) {
						pp.photosets.remove(ps);
						break;
					}
				}
			}
			
		} catch (JSONException e) {
			ret.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
		} catch (OAuthConnectionException e) {
			ret.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
		}
		return ret;
	}

	@Override
	protected void onResult(Object result) {
		onSetsLoaded((PhotosetListResponse) result);
	}

	protected void onSetsLoaded(PhotosetListResponse psp) {
		// Cleared first so the owner's scroll handler and menu can start another load, whether or
		// not this one failed.
		owner.loader = null;
		if (psp.hasError()) {
			// With no page shown yet the whole list is replaced by the error; otherwise a retry
			// footer keeps the rows already loaded.
			if (owner.pageData == null) {
				owner.showError(psp.getError());
			} else {
				owner.showRetryFooter(psp.getError());
			}
		} else {
			owner.pageData = (PhotosetsPage) psp.getData();
			// Page 1 means a fresh or refreshed list, so old rows are cleared before the new ones
			// go in.
			if (owner.pageData.page == 1) {
				owner.adapter.clear();
				// Each insert goes to index 0, so page 1 ends up ordered: prompt row, not-in-set
				// row, extra sets, fetched sets.
				if (owner.extraSets != null) {
					owner.pageData.photosets.addAll(0, owner.extraSets);
				}
				if (!owner.skipNotInSet) {
					Photoset notinset_ps = new Photoset();
					notinset_ps.id = "tw.mivetra.flickrbot.notinset";
					notinset_ps.title = " > " + owner.getString(R.string.prefs_up_default_set_summary);
					owner.pageData.photosets.add(0, notinset_ps);
				}
				if (!owner.skipPrompt) {
					Photoset ps = new Photoset();
					ps.id = "tw.mivetra.flickrbot.prompt";
					ps.title = " > " + owner.getString(R.string.prefs_up_default_set_summary_2);
					owner.pageData.photosets.add(0, ps);
				}
			}
			if (owner.pageData.photosets.size() > 0) {
				owner.adapter.addAll(owner.pageData.photosets);
			}

			// The count covers every page loaded so far. It is 0 only when page 1 brought no sets
			// and both synthetic rows were skipped, for example when every set was filtered out.
			if (owner.adapter.getCount() == 0) {
				// nothing left to choose from
				Activity ac = owner.getActivity();
				Utils.toast(ac, R.string.msg_no_other_sets);
				ac.finish();
			}

		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Same cast rule as in the photo task: the caller must pass a real Integer[] array.
		return loadSets((Integer[]) params);
	}

}
