/*
 * Routes the menu items shared by every screen that extends this class. Up closes the screen,
 * settings opens SettingActivity and donate shows the donation dialog. Any other item falls
 * through to Activity's default handling.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

/**
 * Base of the app's screens: handles the shared options menu R.menu.main (settings, donate) and
 * Up.
 */
public class BaseActivity extends Activity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		case R.id.menu_settings:
			startActivity(new Intent(this, SettingActivity.class));
			return true;

		case R.id.menu_donate:
			Donations.showDonateDialog(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Forces the options menu to be rebuilt after a dialog closes, so its items reflect the new
	 * state.
	 */
	static void onDismissed(BaseActivity activity) {
		activity.invalidateOptionsMenu();
	}
}
