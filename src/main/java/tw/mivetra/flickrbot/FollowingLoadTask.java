/*
 * Loads one page of the contacts a user follows, optionally filtered, and merges it into
 * FollowingFrag's list. doInBackground takes the page number. fetchContacts fetches that page, and
 * for page 1 only it moves contacts who recently uploaded to the top. showContacts then applies
 * the result: a first load replaces the adapter contents and sets owner.paging, while later pages
 * append only contacts whose nsid is not already shown. The fragment's contactsTask is cleared
 * first, so FollowingAdapter.onLoadMore can start another page.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.ContactData;
import tw.mivetra.flickrbot.flickr.contact.ContactList;
import tw.mivetra.flickrbot.flickr.contact.ContactListParser;
import tw.mivetra.flickrbot.flickr.contact.GetContactsRequest;
import tw.mivetra.flickrbot.flickr.contact.GetRecentContactsRequest;
import tw.mivetra.weaklib.net.NetHelper;

class FollowingLoadTask extends PullRefreshTask {

	final FollowingFrag owner;
	String filter;
	String userNsid;
	
	FollowingLoadTask(FollowingFrag owner, Context context, String filter, String userNsid) {
		super(context);
		this.owner = owner;
		this.filter = filter;
		this.userNsid = userNsid;
	}
	
	protected ContactListParser fetchContacts(Integer... params) {
		int page = params[0];
		ContactListParser data = new ContactListParser();

        // Without a network the request is skipped, and only the error message is set.
        boolean networkEnabled = NetHelper.connected(context);
        if (!networkEnabled) {
        	data.setError(context.getString(R.string.msg_no_available_networks));
        } else {
            try {
    			GetContactsRequest req = new GetContactsRequest(context);
    			// filter and userNsid go straight to the request; the same filter also picks the
    			// recent-contacts variant below.
    			data = req.getContacts(page, filter, userNsid);
    		} catch (JSONException e) {
    			data.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
    		} catch (OAuthConnectionException e) {
    			data.setError(context.getString(R.string.msg_fail_to_connect_flickr_service) + "\n" + e.getMessage());
    		}
            
            // only merge the recently uploaded contacts into the first page
            if (!data.hasError() && page == 1) {
            	
        		// Any JSON or connection error during the recent lookup leaves page 1 as it was
        		// fetched.
        		try {
        			ContactList list = (ContactList) data.getData();

        			// The recent lookup runs only when page 1 has contacts, so an empty following
        			// list stays empty.
        			if (list.contacts.size() > 0) {
        				GetRecentContactsRequest recent = new GetRecentContactsRequest(context);
        				ContactListParser pr;
        				// With no filter the lookup is called with false; with any filter it is
        				// called with true.
        				if (filter == null)
        					pr = recent.getRecentlyUploadedContacts(false);
        				else 
        					pr = recent.getRecentlyUploadedContacts(true);
        				
        				if (!pr.hasError()) {
        					ContactList rlist = (ContactList) pr.getData();
        					if (rlist.contacts.size() > 0) {
        						// Each recent contact removes at most one match from the page, and
        						// the break ends that inner loop right after the removal. For
        						// example, page [A,B,C] with recent [C,D] becomes [A,B] here.
        						for (ContactData recent1 : rlist.contacts) {
        							for (ContactData c : list.contacts) {
        								if (recent1.nsid.equals(c.nsid)) { // already in the list
        									// remove it from the list
        									list.contacts.remove(c);
        									break;
        								}
        							}
        						}
        						
        						// prepend the recent contacts that match the filter
        						List<ContactData> pend = new ArrayList<ContactData>();
        						// The friends filter keeps recent contacts with friend == 1,
        						// family keeps those with family == 1, and both needs both flags;
        						// any other filter value keeps all of them. For example, with
        						// friends and recent [D(friend 1), E(friend 0)], pend is [D].
        						if (filter != null) {
        							for (ContactData r : rlist.contacts) {
        								if (filter.equals("friends") && r.friend != 1) {
        									continue;
        								} else if (filter.equals("family") && r.family != 1) {
        									continue;
        								} else if (filter.equals("both") && (r.family != 1 || r.friend != 1)) { 
        									continue;
        								}
        								
        								pend.add(r);
        							}
        						} else {
        							pend.addAll(rlist.contacts);
        						}
        						
        						if (pend.size() > 0) {
        							// Inserting at index 0 puts the recent contacts ahead of the
        							// page in their own order; for example, [A,B] plus [C,D] gives
        							// [C,D,A,B].
        							list.contacts.addAll(0, pend);
        						}
        					}
        				}
        			}
        		} catch (JSONException e) { 
        			
        		} catch (OAuthConnectionException e) {
        			
        		}
        	}
        }
		return data;
	}

	@Override
	protected void onResult(Object result) {
		showContacts((ContactListParser) result);
	}
	
	@Override
    protected Object doInBackground(Object[] params) {
        return fetchContacts((Integer[]) params);
    }
	
    protected void showContacts(ContactListParser result) {
        // Cleared before anything else so that FollowingAdapter.onLoadMore can start the next
        // page.
        owner.contactsTask = null;

        if (owner.paging == null) { // first load
            if (result.hasError()) {
                owner.mInfoMsg.setText(result.getError());
            } else {
                // fill in the items
            	owner.paging = (ContactList) result.getData();
            	// The adapter is cleared before filling, so a reload shows only the new first
            	// page.
            	owner.contactsAdapter.clear();
                owner.contactsAdapter.addAll(owner.paging.contacts);
            }
        } else {
            // next page was failed
            if (result.hasError()) {
                // A failed later page keeps the existing rows and shows a retry footer with the
                // error.
                owner.showRetryFooter(result.getError());
            } else {
            	// paging is replaced even when the page is empty, so page and pages advance and
            	// onLoadMore can move past it.
            	owner.paging = (ContactList) result.getData();
                if (owner.paging.contacts.size() > 0) {
                    // count is taken before the loop, so each new contact is compared only with
                    // rows that were already present, not with others from this page.
                    int count = owner.contactsAdapter.getCount();
                    for (ContactData c : owner.paging.contacts) { // check for duplicated items
                        boolean added = false;
                        for (int i = 0; i < count; i++) {
                            ContactData item = owner.contactsAdapter.getItem(i);
                            if (c.nsid.equals(item.nsid)) {
                                added = true; 
                                break;
                            }
                        }
                        if (!added)
                        	owner.contactsAdapter.add(c);
                    }
                }
            }
        }

        // Applies after first and later loads alike: a successful result that leaves the adapter
        // empty shows the no-following message.
        if (result.hasError() == false && owner.contactsAdapter.getCount() == 0)
            owner.mInfoMsg.setText(R.string.msg_no_following);
    }
}
