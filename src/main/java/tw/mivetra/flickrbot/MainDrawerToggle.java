/*
 * Drawer toggle for MainActivity that invalidates the options menu each time the drawer opens or
 * closes, so the menu is prepared again for the new drawer state.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {

	final MainActivity activity;

	MainDrawerToggle(MainActivity a, Activity act, DrawerLayout l, int op, int cl,
			int to) {
		super(act, l, op, cl, to);
		activity = a;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.invalidateOptionsMenu();
	}

}
