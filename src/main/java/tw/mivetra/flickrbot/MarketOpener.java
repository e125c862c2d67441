/*
 * Opens the store page of the donation package matching the picked index by sending a view intent
 * with a market address. Indexes 0, 1 and 2 map to the three donation packages, in the same order
 * that hasDonationApp checks them.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import tw.mivetra.weaklib.Utils;

final class MarketOpener implements ChoiceListener {
    final Activity activity;

    MarketOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoiceSelected(int which) {
        String uri = null;
        switch (which) {
            case 0:
                uri = "market://details?id=tw.mivetra.flickrbot.donation.one";
                break;
            case 1:
                uri = "market://details?id=tw.mivetra.flickrbot.donation.three";
                break;
            case 2:
                uri = "market://details?id=tw.mivetra.flickrbot.donation.five";
                break;
        }

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(uri));
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Utils.toast(activity, R.string.msg_no_available_applications);
        }
    }
}
