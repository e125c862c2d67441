/*
 * Runs a navigation drawer whose rows are built from resource arrays, each tagged with an integer
 * level; choosing a row maps its level to a fragment that replaces the content frame. onCreate
 * prepares prefs, logging and the drawer widgets and starts the upload service; onPostCreate then
 * loads the logged-in account, builds the menu and selects either the saved default page or a
 * queue row named by an intent extra. The queue header (level 9001) expands or collapses
 * download/upload child rows in place, and currentPosition is shifted to match those inserts and
 * removals. Back closes the drawer, stops a slideshow, pops the back stack, or needs a second
 * press to exit.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.GetBuddyIconService;
import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

/**
 * App entry point
 */
public class MainActivity extends BaseActivity {
	
	DrawerLayout drawerLayout = null;
	ActionBarDrawerToggle drawerToggle = null;
	ListView drawerList = null;
	DrawerMenuAdapter menuAdapter = null;
	FlickrAccount account = null;
	/**
	 * Adapter index of the checked drawer row, or -1 when none is checked; selectDrawerItem skips
	 * work when asked for this same index.
	 */
	int currentPosition = -1;
	/**
	 * Non-null after a first back press at the root; while it is held, the next back press
	 * finishes the activity.
	 */
	Toast exitToast = null;
	
	/**
	 * Linear scan for the first row whose level equals the saved default page; falls back to index
	 * 0, the account or guest header row, when nothing matches.
	 */
	final int findSelectedIndex() {
		PrefsManager prefs = PrefsManager.getInstance(this);
		int level = prefs.getDefaultPage();
		int count = menuAdapter.getCount();
		for (int i = 0; i < count; i++) {
			DrawerMenuItem item = menuAdapter.getItem(i);
			if (item.level == level) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns true when nothing needs doing (same row or index past the end) or a fragment was
	 * shown; returns false for the queue header and for levels that create no fragment, such as
	 * headers and logout.
	 */
	final boolean selectDrawerItem(int position) {
		
		if (currentPosition == position) {
			return true;
		}
		
		if (position >= menuAdapter.getCount()) {
			return true;
		}

		Fragment fragment = null;

		DrawerMenuItem item = menuAdapter.getItem(position);

		// toggle the queue items
		if (item.level == 9001) {
			toggleQueueEntries(item, position);
			// reselect the same item after the queue items are toggled
			drawerList.postDelayed(new SelectPositionRunnable(this, position), 5);
			return false;
		}
		
		// A previous screen may have left the action bar in list navigation; switch back to
		// standard mode with the title visible before the new fragment appears.
		ActionBar bar = getActionBar();
		if (bar != null) {
			if (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
				bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				bar.setDisplayShowTitleEnabled(true);
			}
		}

		// Levels not listed here, including category headers, leave fragment null and so return
		// false below.
		switch (item.level) {
		case 500:
			fragment = UserPhotostreamFrag.newInstance(null);
			break;

		case 501:
			fragment = FavoritesFrag.newInstance(null);
			break;

		case 502:
			fragment = PhotosetsFrag2.newInstance(null);
			break;

		case 503:
			Bundle args = new Bundle();
			// account is dereferenced here, so this level must only be reachable while a user is
			// logged in.
			args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", account.userId);
			fragment = new GroupListFrag();
			fragment.setArguments(args);
			break;

		case 504:
			fragment = GalleryListFrag.newInstance(null);
			break;

		case 505:
			fragment = new FollowingFrag();
			break;

		case 506:
			fragment = FollowingPhotoFrag.newInstance(null);
			break;

		// logout
		case 508:
			// Shows the dialog without replacing content, so the method returns false and
			// currentPosition is unchanged.
			showLogoutDialog();
			break;

		// accounts / login
		case 507:
		case 3001:
			Bundle extra = new Bundle();
			extra.putBoolean("tw.mivetra.flickrbot.EXTRA_FROM_MAIN", true);
			fragment = new AccountListFrag();
			fragment.setArguments(extra);
			break;

		case 1001:
			fragment = new InterestingnessFrag();
			break;

		case 1002:
			fragment = new RecentPhotosFrag();
			break;

		// local download queue
		case 9001001:
			fragment = new DownloadQueueFrag();
			break;

		// local upload queue
		case 9001002:
			fragment = new UploadQueueFrag();
			break;

		case 1003:
			fragment = new SearchPhotosFrag();
			break;

		case 7001:
			fragment = new SearchGroupsFrag();
			break;

		}

		if (fragment == null) {
			// no fragment should be created
			return false;
		}

		// Clears the whole back stack so the drawer choice becomes the new root; fragments pushed
		// by showFragment would otherwise still sit behind it.
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		currentPosition = position;
		
		drawerList.setItemChecked(currentPosition, true);
		
		// the checked item lies below the middle of the visible range
		int firstPos = drawerList.getFirstVisiblePosition();
		int lastPos = drawerList.getLastVisiblePosition();
		int mid = (firstPos + lastPos) / 2;
		if (currentPosition > mid) {
			// Example: visible rows 0..10 give mid 5; current 8 is past mid, so halfPos = 0 + (8 -
			// 0) / 2 = 4 is posted after 5 ms.
			int halfPos = firstPos + (currentPosition - firstPos) / 2;
			drawerList.postDelayed(new SelectPositionDelayedRunnable(this, halfPos), 5);
		}
		
		// Not added to the back stack, unlike showFragment, so back from a drawer page reaches the
		// exit check.
		fm.beginTransaction().replace(R.id.content_frame, fragment).commit();

		return true;
	}
	
	/**
	 * Expands or collapses the queue children under the level-9001 row; with a null item it finds
	 * that row itself. selectable doubles as the expanded flag: true means the child rows are
	 * present.
	 */
	private void toggleQueueEntries(DrawerMenuItem queueItem, int position) {
		int pos = position;
		DrawerMenuItem item = queueItem;
		if (queueItem == null) {
			int count = menuAdapter.getCount();
			for (int i = 0; i < count; i++) {
				DrawerMenuItem candidate = menuAdapter.getItem(i);
				if (candidate.level == 9001) {
					item = candidate;
					pos = i;
					break;
				}
			}
		}
		
		if (item != null) {
			
			FlickrAccount acct = PrefsManager.getInstance(this).getLoggedInUser();
			
			if (item.selectable) {
				// delete the entries
				if (acct != null) {
					// The upload row (pos + 2) exists only when logged in and is removed first, so
					// pos + 1 still addresses the download row.
					DrawerMenuItem one = menuAdapter.getItem(pos + 2);
					menuAdapter.remove(one);
				}
				
				DrawerMenuItem two = menuAdapter.getItem(pos + 1);
				menuAdapter.remove(two);
				
				// Example: pos 10, logged in, removed 2; current 14 becomes 12, while current 11
				// or 12 (a removed child) becomes -1.
				int removed = acct != null ? 2 : 1;
				if (currentPosition > pos + removed) {
					currentPosition -= removed;
				} else if (currentPosition > pos) {
					currentPosition = -1;
				}
				
			} else {
				
				// add the entries
				DrawerMenuItem one = new DrawerMenuItem(this);
				one.level = 9001001;
				one.title = getString(R.string.menu_main_drawer_download_queue);
				one.hideSubmargin = true;
				menuAdapter.insert(one, pos + 1);

				if (acct != null) {
					DrawerMenuItem two = new DrawerMenuItem(this);
					two.level = 9001002;
					two.title = getString(R.string.menu_main_drawer_upload_queue);
					two.hideSubmargin = true;
					menuAdapter.insert(two, pos + 2);
				}
				
				int added = acct != null ? 2 : 1;
				// Example: pos 10, logged in, added 2; current 14 becomes 16, while current 10 or
				// less stays.
				if (currentPosition > pos) {
					currentPosition += added;
				}
			}
			
			// Flipped after the edits so the next call takes the opposite branch.
			item.selectable = !item.selectable;
			
			if (currentPosition >= 0) {
				drawerList.setItemChecked(currentPosition, true);
			} else {
				drawerList.clearChoices();
			}
		}
	}

	/**
	 * Must run before buildDrawerMenu, which sets the adapter on drawerList.
	 */
	private void initDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.menu_drawer);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		drawerToggle = new MainDrawerToggle(this, this, drawerLayout,
				R.drawable.ic_drawer, 0, 0);

		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Rebuilds the adapter from scratch: one header row (level 0 for a user, 3000 for a guest),
	 * then user rows or the login row (3001), then the main, groups and other sections. Each
	 * section reads parallel arrays by the string array's index, so the int arrays must be at
	 * least as long. Any queue expansion is lost because new rows replace the old adapter.
	 */
	final void buildDrawerMenu() {

		ArrayList<DrawerMenuItem> menus = new ArrayList<DrawerMenuItem>();

		// account
		if (account != null) {
			// account info
			String[] list = getResources().getStringArray(
					R.array.main_drawer_user_menu_list);
			int[] type = getResources().getIntArray(
					R.array.main_drawer_user_menu_list_index);

			DrawerMenuItem userItem = new DrawerMenuItem(this);
			userItem.title = account.username + " (v"
					+ Utils.version(this) + ")";
			userItem.category = true;
			userItem.level = 0;
			menus.add(userItem);

			// User rows are never categories and take their level from the index array.
			for (int i = 0; i < list.length; i++) {
				DrawerMenuItem item = new DrawerMenuItem(this);
				item.title = list[i];
				item.category = false;
				item.level = type[i];
				menus.add(item);
			}

		} else {
			// guest
			DrawerMenuItem guestItem = new DrawerMenuItem(this);
			guestItem.title = getString(R.string.label_guest) + " (v"
					+ Utils.version(this) + ")";
			guestItem.category = true;
			guestItem.level = 3000;
			menus.add(guestItem);

			DrawerMenuItem loginItem = new DrawerMenuItem(this);
			loginItem.title = getString(R.string.menu_main_drawer_login);
			loginItem.category = false;
			loginItem.level = 3001;
			menus.add(loginItem);
		}
		
		String[] list = getResources().getStringArray(R.array.main_drawer_menu_list);
		int[] type = getResources().getIntArray(R.array.main_drawer_menu_list_type);
		int[] levels = getResources().getIntArray(R.array.main_drawer_menu_list_index);

		for (int i = 0; i < list.length; i++) {
			DrawerMenuItem item = new DrawerMenuItem(this);
			item.title = list[i];
			// A type value of 1 marks a non-clickable category heading; any other value is a
			// normal entry.
			item.category = type[i] == 1;
			item.level = levels[i];
			menus.add(item);
		}
		
		// groups
		String[] tlist = getResources().getStringArray(R.array.main_drawer_groups_menu_list);
		int[] ttype = getResources().getIntArray(R.array.main_drawer_groups_menu_list_type);
		int[] tlevels = getResources().getIntArray(R.array.main_drawer_groups_menu_list_index);

		for (int i = 0; i < tlist.length; i++) {
			DrawerMenuItem item = new DrawerMenuItem(this);
			item.title = tlist[i];
			item.category = ttype[i] == 1;
			item.level = tlevels[i];
			menus.add(item);
		}
		
		// Other
		String[] llist = getResources().getStringArray(R.array.main_drawer_others_menu_list);
		int[] ltype = getResources().getIntArray(R.array.main_drawer_others_menu_list_type);
		int[] llevels = getResources().getIntArray(R.array.main_drawer_others_menu_list_index);

		for (int i = 0; i < llist.length; i++) {
			DrawerMenuItem item = new DrawerMenuItem(this);
			item.title = llist[i];
			item.category = ltype[i] == 1;
			item.level = llevels[i];
			menus.add(item);
		}

		// even account is null, still need to show the entries
		menuAdapter = new DrawerMenuAdapter(this, this, menus);

		drawerList.setAdapter(menuAdapter);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
	}

	private void showLogoutDialog() {
		// Reads account.username, so this runs only while a user is logged in.
		LogoutDialogFragment dlg = LogoutDialogFragment.newInstance(account.username);
		dlg.setCallback(new DrawerResetCallback(this));
		dlg.show(getFragmentManager(), null);
	}
	
	/**
	 * Drops a fixed set of preference keys on every call and prunes per-date backup set ids.
	 * Example: a key of the prefix plus an earlier day is removed, while one starting with the
	 * prefix plus today's string is kept.
	 */
	private void clearStalePrefs() {
		SharedPreferences prefs = PrefsManager.getInstance(this).getPrefs();
		SharedPreferences.Editor ed = prefs.edit();
		
		ed.remove("prefs_up_default_set");
		ed.remove("prefs_up_default_tags");
		ed.remove("prefs_privacy_pref_photo_video");
		ed.remove("prefs_privacy_safety");
		ed.remove("prefs_privacy_hidden");
		ed.remove("prefs_instant_up_while_charging_only");
		ed.remove("prefs_instant_up_notify");
		ed.remove("prefs_instant_up_video");
		ed.remove("prefs_instant_up_photo");
		
		// check the remaining instant backup set names
		ed.remove("prefs_backup_default_set_by_date");
		String thatday = PrefsManager.getInstance(this).getTodayString();
		// Iterates a snapshot from getAll while queuing removals on the editor; every removal
		// lands together in the single apply below.
		Map<String, ?> pairs = prefs.getAll();
        for (Map.Entry<String, ?> en : pairs.entrySet()) {
            if (en.getKey().startsWith("prefs_backup_default_set_by_date_id_") &&
            		!en.getKey().startsWith("prefs_backup_default_set_by_date_id_" + thatday)) {
            	ed.remove(en.getKey());
            }
        }
		
		ed.apply();
	}
	
	/**
	 * Disables logging when a file named .nolimit sits in the download folder; a null or missing
	 * folder leaves logging as it is.
	 */
	private void checkNoLimitMarker() {
		String path = PrefsManager.getInstance(this).getDownloadPath();
		if (path != null) {
			File root = new File(path);
			if (root.exists()) {
				File marker = new File(root, ".nolimit");
				boolean okay = marker.exists();
				if (okay) {
					MyFlickrApp.disableLogging();
				}
			}
		}
	}

	/**
	 * Resets currentPosition to -1 so selectDrawerItem does not skip a row that happens to have
	 * the old index.
	 */
	public void reloadAccount() {
		account = PrefsManager.getInstance(this).getLoggedInUser();
		buildDrawerMenu();
		currentPosition = -1;
		selectDrawerItem(findSelectedIndex());
	}

	/**
	 * Pushes onto the back stack so back returns to the previous screen; a later drawer selection
	 * clears it.
	 */
	public void showFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Order of handling: open drawer first, then a running slideshow in the current fragment,
		// then the back stack, and only at the root the double-press exit.
		if (drawerLayout.isDrawerOpen(drawerList)) {
			 drawerLayout.closeDrawer(drawerList);
		} else {
			FragmentManager fm = getFragmentManager();
			// first check if any Frag with view flipper is showing
			Fragment frag = fm.findFragmentById(R.id.content_frame);
			if (frag != null) {
				if (frag instanceof AbsPhotoFrag) {
					AbsPhotoFrag viewer = (AbsPhotoFrag)frag;
					if (viewer.isSlideshowRunning()) {
						viewer.stopSlideshow();
						return;
					}
				}
			}
			
			if (fm.getBackStackEntryCount() == 0) {
				if (exitToast == null) {
					exitToast = Toast.makeText(this, R.string.msg_press_again_to_exit, Toast.LENGTH_SHORT);
					exitToast.show();
					// CancelRunnable is posted after 2500 ms; until then exitToast stays non-null,
					// arming the finish branch.
					new Handler().postDelayed(new CancelRunnable(this), 2500);
				} else {
					exitToast.cancel();
			        finish();
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null) {
			// Lets the toggle update its indicator for the new configuration.
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Assumes the theme provides an action bar; a null one would fail here.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		PrefsManager prefs = PrefsManager.getInstance(this);
		// Defaults are set before any preference is read below.
		prefs.initDefaults();
		
		checkNoLimitMarker();

		MyFlickrApp.setRootLogLevel(this, AppConfig.isLoggingEnabled(this));

		initDrawer();
		
		prefs = PrefsManager.getInstance(this);
		FlickrAccount acct = prefs.getLoggedInUser();
		// The upload service starts in either mode; the flag is true only when the current
		// account, possibly null, has backup items.
		boolean hasBackup = prefs.hasBackupItems(acct);
		if (hasBackup) {
			InstantUploadService.startWithMode(this, true);
		} else {
			InstantUploadService.startWithMode(this, false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater in = getMenuInflater();
		in.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes the home button to open or close the drawer; only other items go to
		// the superclass.
		if (!(drawerToggle != null && drawerToggle.onOptionsItemSelected(item))) {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (drawerLayout != null) {
			if (drawerToggle != null) {
				// Sync the toggle state after onRestoreInstanceState has
				// occurred.
				drawerToggle.syncState();
			}
		}
		
		// The account and menu are built here, after the toggle sync, rather than in onCreate.
		account = PrefsManager.getInstance(this).getLoggedInUser();

		buildDrawerMenu();

		// check if we need to select an item
		int menuIndex = -1;
		Intent in = getIntent();
		if (in != null) {
			menuIndex = in.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1);
		}

		// Any extra other than -1 opens a queue row; 9001001 picks the download row and every
		// other value picks the row after it.
		if (menuIndex != -1) {
			toggleQueueDetails(menuIndex);
		} else {
			selectDrawerItem(findSelectedIndex());
		}

		// check if this is the first run of this version
		PrefsManager prefs = PrefsManager.getInstance(this);
		String version = Utils.version(this);
		if (prefs.isFirstRunForVersion(version)) {
			new VersionUpdateDialog().show(getFragmentManager(), null);
		}
		
		clearStalePrefs();
		
		// The buddy icon service starts only on a fresh launch, not when the activity is recreated
		// from saved state.
		if (savedInstanceState == null) {
			Intent i = new Intent(this, GetBuddyIconService.class);
			startService(i);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Every options item is hidden while the drawer is open; closing it shows them again on
		// the next prepare.
		boolean drawerOpen = drawerLayout != null ? drawerLayout.isDrawerOpen(drawerList) : false;

		if (drawerOpen) {
			// hide all menu items while the drawer is open
			for (int ix = 0, imax = menu.size(); ix < imax; ix++) {
				MenuItem item = menu.getItem(ix);
				item.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Expands the queue rows only when collapsed, so an already expanded list is not collapsed,
	 * then selects the child one or two rows below the header.
	 */
	private void toggleQueueDetails(final int menuIndex) {
		
		DrawerMenuItem qitem = null;
		int qpos = -1;
		int count = menuAdapter.getCount();
		for (int i = 0; i < count; i++) {
			DrawerMenuItem item = menuAdapter.getItem(i);
			if (item.level == 9001) {
				qitem = item;
				qpos = i;
				break;
			}
		}
		
		if (qitem != null) {
			// show the queue entries
			if (!qitem.selectable) {
				toggleQueueEntries(qitem, qpos);
			}
			
			// switch to queue item
			if (menuIndex == 9001001) {
				selectDrawerItem(qpos + 1);
			} else {
				selectDrawerItem(qpos + 2);
			}
		}
	}
}
