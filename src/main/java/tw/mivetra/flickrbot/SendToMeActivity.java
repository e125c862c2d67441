/*
 * Receives content shared to the app and shows it in a two-page ViewPager for upload to the
 * logged-in account, with page 0 holding the pre-queue and page 1 the upload details. Without a
 * logged-in user it shows a toast and finishes. The photosets map, keyed by set id, holds the sets
 * picked for the upload. updateQueue drops each set whose id no selected item's tags contain,
 * binds the first item to the details page and moves to page 1. Back on page 1 returns to page 0
 * instead of closing.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.weaklib.Utils;

/**
 * Handles content shared to the app for upload
 *
 *
 */
public class SendToMeActivity extends FragmentActivity {

	ViewPager pager;

	SendToMePagerAdapter pagerAdapter;

	// photosets keyed by id
	Map<String, Photoset> photosets;
	PreQueueFrag preQueueFrag = null;
	UploadDetailsFrag detailsFrag = null;


	/**
	 * Linear scan that returns the first set whose title matches, or null if none does.
	 */
	public Photoset findPhotosetByTitle(String title) {
		for ( String id : photosets.keySet() ) {
			Photoset ps = photosets.get(id);
			if ( ps.title.equals(title) ) {
				return ps;
			}
		}

		return null;
	}


	public void refreshDetails() {
		// Does nothing until detailsFrag has been assigned.
		if ( detailsFrag != null ) {
			detailsFrag.reloadUpload(true);
		}
	}


	public void updateQueue(List<UploadItem> sel_items, UploadItem firstitem) {
		if ( detailsFrag != null ) {
			if ( photosets.size() > 0 ) {
				// check missing
				List<String> missings = new ArrayList<String>();
				// Example: with sets a and b and a single item whose tags contain a, b is not
				// found and is removed.
				for ( String k : photosets.keySet() ) {
					boolean found = false;
					for ( UploadItem sel : sel_items ) {
						if ( sel.tags != null && sel.tags.contains(k) ) {
							found = true;
							break;
						}
					}

					if ( !found ) {
						missings.add(k);
					}
				}

				// Removal happens after the scan, because removing keys while iterating keySet
				// would throw ConcurrentModificationException.
				if ( missings.size() > 0 ) {
					for ( String k : missings ) {
						photosets.remove(k);
					}
				}
			}

			detailsFrag.bindUpload(firstitem);
			// Switches to the details page with animation.
			pager.setCurrentItem(1, true);
		}
	}

	public void addPhotoset(Photoset ps) {
		photosets.put(ps.id, ps);
	}


	public void showPreQueue() {
		pager.setCurrentItem(0, true);
	}


	public Map<String, Photoset> getPhotosets() {
		return photosets;
	}


	@Override
	public void onBackPressed() {
		int idx = pager.getCurrentItem();
		// Page 1 is the details page; back leaves the activity only from page 0.
		if ( idx == 1 ) {
			pager.setCurrentItem(0, true);
		}
		else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PrefsManager prefs = PrefsManager.getInstance(this);
		FlickrAccount user = prefs.getLoggedInUser();

		// Finishes before setContentView, so no UI is built without an account.
		if ( user == null ) {
			Utils.toast(this, R.string.msg_login_first);
			finish();
			return;
		}


		final Intent intent = getIntent();
		String act = intent.getAction();
		String typ = intent.getType();

		setContentView(R.layout.send_to_me);

		ActionBar actbar = getActionBar();
		actbar.setDisplayHomeAsUpEnabled(true);

		pager = (ViewPager) findViewById(R.id.viewpager);


		boolean multiple = false;
		// Only ACTION_SEND_MULTIPLE sets multiple; ACTION_SEND, any other action or none is
		// treated as a single item.
		if ( act != null ) {
			if ( act.equals(Intent.ACTION_SEND) ) {
				multiple = false;
			}
			else if ( act.equals(Intent.ACTION_SEND_MULTIPLE) ){
				multiple = true;
			}
		}


		// Created before the pager adapter is attached.
		photosets = new HashMap<String, Photoset>();

		if ( pagerAdapter == null ) {
			// The adapter receives the original intent and the multiple flag.
			pagerAdapter = new SendToMePagerAdapter(this, this, intent, multiple);
		}

		pager.setAdapter(pagerAdapter);

		// With two pages, a limit of 1 keeps the other page alive while one is shown.
		pager.setOffscreenPageLimit(1);


		setTitle(getString(R.string.label_upload_to_account) + " '" + user.username + "'");

	}





	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;

		switch ( item.getItemId() ) {
			case android.R.id.home:
				// Up closes the activity rather than paging back as the back button does.
				finish();
				break;

			default:
				rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}
}
