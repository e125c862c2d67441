/*
 * Opens the store page of one of three donation packages, picked by choice index 0, 1 or 2, by
 * starting an ACTION_VIEW intent on its market: link.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.net.Uri;

class DonationSelectListener implements ChoiceListener {

	final BaseActivity frag;
	
	DonationSelectListener(BaseActivity frag) {
		this.frag = frag;
	}

	@Override
	public void onChoiceSelected(int index) {
		String link = null;
		switch (index) {
		case 0:
			link = "market://details?id=tw.mivetra.flickrbot.donation.one";
			break;

		case 1:
			link = "market://details?id=tw.mivetra.flickrbot.donation.three";
			break;

		case 2:
			link = "market://details?id=tw.mivetra.flickrbot.donation.five";
			break;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		frag.startActivity(intent);

	}

}
