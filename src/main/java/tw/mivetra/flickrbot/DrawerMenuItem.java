/*
 * Plain data for one drawer row: its title, level and display flags.
 */
package tw.mivetra.flickrbot;

class DrawerMenuItem {
	final MainActivity owner;
	String title;
	int level;
	boolean category = false;
	boolean selectable = false;
	boolean hideSubmargin = false;

	DrawerMenuItem(MainActivity owner) {
		this.owner = owner;
	}
}
