/*
 * Shows one user's photostream, treated as the logged-in user's own stream when no user id is
 * given, and adds owner-only actions. Selecting photos opens an action mode whose add-to-set item
 * goes through a choice dialog, either to creating a new set or to PhotosetChooseActivity, whose
 * result returns in onActivityResult and runs addToSet. Delete, upload and the public-only toggle
 * appear only when the shown user is the logged-in account. The public-only preference feeds both
 * load paths, and a change to it triggers a refresh while the fragment is resumed.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.people.PeoplePhotosParser;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

public class UserPhotostreamFrag extends AbsPhotoFrag<PeoplePhotosParser> implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * @param userId the user whose photostream is shown
     */
    public static UserPhotostreamFrag newInstance(String userId) {
        // The user id goes into the arguments bundle, which the framework restores when it
        // recreates the fragment, unlike a constructor parameter.
        UserPhotostreamFrag f = new UserPhotostreamFrag();
        Bundle args = new Bundle();
        args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userId);
        f.setArguments(args);
        return f;
    }

    /**
     * Opens SendToMeActivity with the items returned for request 99999; an empty list starts
     * nothing.
     */
    private void sendToMe(ArrayList<String> items) {
        if (items.size() == 0) {
            return;
        }

        Intent i = new Intent(getActivity(), SendToMeActivity.class);
        i.putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS", items);
        startActivity(i);
    }

    /**
     * Runs PhotosetTask in mode 2 with the set id first and the photo ids after, for example
     * [setId, p1, p2]. AddToSetCallback later dismisses the progress dialog shown here.
     */
    private void addToSet(String[] photoIds, Photoset photoset) {
        showProgressDialog();

        // 2: add photos to an existing set
        PhotosetTask task = new PhotosetTask(getActivity(), 2);
        task.setResultListener(new AddToSetCallback(this, photoset));
        task.setProgressListener(new AddToSetProgressCallback(this));

        List<String> list = new ArrayList<String>(photoIds.length + 1);
        // the first element is photoset's id
        list.add(photoset.id);
        list.addAll(Arrays.asList(photoIds));

        Utils.executeAsyncTask(task, list.toArray(new String[list.size()]));
    }

    /**
     * Offers the add_to_set_options strings. AddToSetChoiceListener treats index 0 as create-new
     * and any other index as pick-existing, and it holds mode so it can end the selection.
     */
    private void showSetChooser(List<String> photoIds,
                                final ActionMode mode) {
        Activity a = getActivity();

        Resources res = getResources();
        String[] options = res.getStringArray(R.array.add_to_set_options);

        Bundle args = new Bundle();
        args.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", options);

        ChoiceDialog d = new ChoiceDialog(a);
        d.setArguments(args);
        d.setListener(new AddToSetChoiceListener(this, photoIds, mode));
        d.show(getFragmentManager());
    }

    @Override
    protected PullRefreshTask<Integer, Void, PeoplePhotosParser> createLoadTask() {
        // The public-only flag is read from AppConfig each time a load task is created.
        Activity a = getActivity();
        return new PhotoLoadTask(this, a, getUserId(), AppConfig.isPhotostreamOnlyPublic(a));
    }

    @Override
    protected void bindThumb(int idx, Photo photo, AbsPhotoFrag$ViewHolder holder) {
        // the owner is always the current loaded user id
        holder.owner.setVisibility(View.GONE);
    }

    /**
     * setId is not passed to PagedPhotoLoader; it only travels in PhotoSetLoadCallback back to
     * onSearchResult, while the task fetches getUserId()'s photos for the given page and
     * keepCount.
     */
    @Override
    protected void loadPage(String setId, int page, int keepCount) {
        Activity a = getActivity();

        PagedPhotoLoader task = new PagedPhotoLoader(a, page, keepCount, AppConfig.isPhotostreamOnlyPublic(a));
        task.setResultListener(new PhotoSetLoadCallback(this, setId));

        Utils.executeAsyncTask(task, getUserId());
    }

    @Override
    protected int getMenuIndex() {
        return 500;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // With no activity the mode is closed and the click is reported as handled, so nothing
        // touches the missing UI.
        if (getActivity() == null || isDetached()) {
            mode.finish();
            return true;
        }

        boolean res = false;
        List<Photo> checked = getCheckedPhotos();

        switch (item.getItemId()) {
            case R.id.menu_add_to_set:
                // An empty selection just closes the mode. Otherwise the checked photos' ids go to
                // the set chooser, and the mode stays open until a set is chosen or named.
                if (checked.size() > 0) {
                    List<String> photoIds = new ArrayList<String>();
                    for (Photo p : checked) {
                        photoIds.add(p.id);
                    }
                    showSetChooser(photoIds, mode);
                } else {
                    mode.finish();
                }
                res = true;
                break;
            case R.id.menu_delete:
                // Delete with nothing checked only closes the mode; otherwise confirmDelete
                // receives both the photos and the mode.
                if (checked.size() == 0) {
                    mode.finish();
                } else {
                    confirmDelete(checked, mode);
                }
                res = true;
                break;
            default:
                res = super.onActionItemClicked(mode, item);
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99999 returns upload items for sendToMe. Request 4562 comes from the chooser
        // launched by AddToSetChoiceListener and carries the photo ids plus the chosen set as
        // JSON. Everything else, including a chooser that returns without RESULT_OK, goes to the
        // superclass.
        if (requestCode == 99999) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> items = data.getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS");
                sendToMe(items);
            }
        } else if (requestCode == 4562 && resultCode == Activity.RESULT_OK
                && data.getBooleanExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", false)) {
            String[] photoIds = data.getStringArrayExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS");

            String pset = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
            Photoset photoset = JsonUtils.photosetFromJson(pset);

            addToSet(photoIds, photoset);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Returning false from onCreateActionMode cancels the action mode.
        if (getActivity() == null || isDetached()) {
            return false;
        }

        PrefsManager db = PrefsManager.getInstance(getActivity());
        FlickrAccount account = db.getLoggedInUser();

        // Delete and add-to-set are added only for the logged-in user's own stream, where a null
        // user id also counts as own. Both items use order 2, and add-to-set stays in the
        // overflow.
        if (account != null) {
            String userId = getUserId();
            if (userId == null || userId.equals(account.userId)) {
                MenuItem item = menu.add(0, R.id.menu_delete, 2, R.string.menu_delete);
                item.setIcon(R.drawable.ic_action_discard);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item = menu.add(0, R.id.menu_add_to_set, 2, R.string.menu_add_to_set);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        PrefsManager db = PrefsManager.getInstance(getActivity());
        FlickrAccount account = db.getLoggedInUser();

        // With no logged-in account, none of these items is made visible.
        if (account != null) {
            String userId = getUserId();
            // The owner gets add-to-set and delete. The menu items found here come from the
            // superclass's menu, and findItem's result is used directly.
            if (userId == null || userId.equals(account.userId)) {
                MenuItem mi = menu.findItem(R.id.menu_add_to_set);
                mi.setVisible(true);
                mi = menu.findItem(R.id.menu_delete);
                mi.setVisible(true);
            } else {
                // For other users, add-to-gallery appears only for a public photo whose
                // safety_level is 0. The cast expects the menu to come from an AdapterView row.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                Photo p = getAdapter().getItem(info.position);
                if (p.safety_level == 0 && p.ispublic) {
                    MenuItem mi = menu.findItem(R.id.menu_add_to_gallery);
                    mi.setVisible(true);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        PrefsManager db = PrefsManager.getInstance(getActivity());
        FlickrAccount account = db.getLoggedInUser();

        if (account != null) {
            String userId = getUserId();
            // The public-only toggle and upload are offered only on the logged-in user's own
            // stream.
            if (userId == null || userId.equals(account.userId)) {
                MenuItem mi = menu.add(0, R.id.menu_only_show_public_photos, 0,
                        R.string.menu_only_show_public_photos);
                // The toggle's checked state is set in onPrepareOptionsMenu from AppConfig, not
                // here.
                mi.setCheckable(true);

                menu.add(0, R.id.menu_upload, 2, R.string.menu_upload);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.menu_only_show_public_photos:
                // Checkable options items do not toggle themselves, so the state is flipped here
                // before the new value is stored.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                AppConfig.setPhotostreamOnlyPublic(getActivity(), checked);
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void onPause() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // The listener is registered only between onResume and onPause, so preference changes made
        // while paused trigger no refresh.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_only_show_public_photos);
        if (item != null) {
            // The toggle exists only on the owner's stream, so the item may be missing and is
            // checked for null.
            item.setChecked(AppConfig.isPhotostreamOnlyPublic(getActivity()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys are ignored. Load tasks read the public-only flag when they are created, so
        // this key needs a reload before the new filter applies.
        if (key.equals("pref_misc_photostream_only_public")) {
            refresh(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null user id means the user's own photostream, so the activity title uses the
        // photostream drawer label.
        if (getUserId() == null) {
            getActivity().setTitle(R.string.menu_main_drawer_photostream);
        }
    }
}
