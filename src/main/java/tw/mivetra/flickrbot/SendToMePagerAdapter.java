/*
 * Supplies the two pages of the send-to-me screen: the pre-queue page and the upload details page.
 * Each page instance is stored on the activity's preQueueFrag and detailsFrag fields. getItem
 * builds page 0 with the incoming intent and the multi-file flag as arguments. instantiateItem
 * sets the same fields again from the instance the pager actually uses.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

class SendToMePagerAdapter extends FragmentStatePagerAdapter {

	final SendToMeActivity activity;
	Intent intent;
	// true if called from sending multiple files, otherwise called from a single file
	boolean sentMulti;
	Context context;

	SendToMePagerAdapter(SendToMeActivity activity, Context context, Intent intent, boolean sentMulti) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.context = context;
		this.intent = intent;
		this.sentMulti = sentMulti;
	}

	@Override
	public int getCount() {
		return 2; // PreQueueFrag and UploadDetailsFrag
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 yields null; getCount keeps the pager to those two.
		Fragment ret = null;
		if (position == 0) {
			activity.preQueueFrag = new PreQueueFrag();
			Bundle bundle = new Bundle();
			// The incoming intent is stored whole, as a Parcelable, under the sent-files key.
			bundle.putParcelable("tw.mivetra.flickrbot.EXTRA_SENT_FILES", intent);
			bundle.putBoolean("tw.mivetra.flickrbot.EXTRA_SENT_MULTI", sentMulti);
			activity.preQueueFrag.setArguments(bundle);
			ret = activity.preQueueFrag;
		} else if (position == 1) {
			activity.detailsFrag = new UploadDetailsFrag();
			ret = activity.detailsFrag;
		}

		return ret;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Restored pages skip getItem, so take the activity's references from the actual instances.
		Object ret = super.instantiateItem(container, position);
		if (position == 0) {
			activity.preQueueFrag = (PreQueueFrag) ret;
		} else if (position == 1) {
			activity.detailsFrag = (UploadDetailsFrag) ret;
		}
		return ret;
	}

}
