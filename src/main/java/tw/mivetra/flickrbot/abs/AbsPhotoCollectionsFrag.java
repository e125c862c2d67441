/*
 * Abstract grid fragment for collections of type T. It builds a CollectionsThumbAdapter once,
 * calls loadItems only on that first creation, and sets the column count on the adapter and the
 * grid both at creation and on configuration changes. A tap opens the item through the subclass's
 * openItem unless the multi-select action mode is open; in that mode the tap only updates the
 * checked-count title. The select menu item starts the mode, which offers download, select all and
 * invert, locks pull-to-refresh while open, and clears every choice when it ends.
 */
package tw.mivetra.flickrbot.abs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

public abstract class AbsPhotoCollectionsFrag<T> extends AbsMyGridViewFrag
        implements ActionMode.Callback {

    /**
     * Non-null only while the multi-select action mode is open; onItemClick uses it to choose
     * between counting and opening.
     */
    protected ActionMode actionMode = null;
    /**
     * Created in onActivityCreated only while still null, so a fragment instance that lives on
     * keeps its adapter and loaded items.
     */
    private CollectionsThumbAdapter adapter = null;
    /**
     * Read from the fragment arguments in onViewCreated; null when that argument is absent.
     */
    private String userUid = null;
    /**
     * Show-title preference as last seen; onResume compares it with the current value and
     * refreshes the grid only on a change.
     */
    private boolean lastPrefValue = false;

    /**
     * reload the collections
     */
    protected abstract void loadItems();

    /**
     * Called for a tap outside action mode, with the position and the adapter's item at it.
     */
    protected abstract void openItem(int position, T data);

    protected abstract void bindItem(int position, final T p, final AbsPhotoCollectionsFrag$ViewHolder holder,
                                     com.b.a.z imgr);

    protected abstract void refreshData();
    protected abstract void downloadSelected();

    @Override
    protected void onFailRetry() {
    }

    @OnItemClick(R.id.gridview)
    public void onItemClick(int position) {
        T p = (T) adapter.getItem(position);

        // In action mode the grid's checked state is left as it is and only the title changes,
        // e.g. three checked cells give the title "3".
        if (actionMode != null) {
            actionMode.setTitle(Integer.toString(mGridView.getCheckedItemCount()));
        } else {
            if (mGridView != null) {
                // Unchecks the tapped cell so that opening an item leaves no selection behind.
                mGridView.setItemChecked(position, false);
                openItem(position, p);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Recorded here so that the first onResume sees no change and skips a redundant refresh.
        lastPrefValue = PrefsManager.getInstance(getActivity()).isShowTitle();

        boolean firstTime = false;
        // adapter is null only on the first creation, so loadItems runs once per fragment
        // instance.
        if (adapter == null) {
            firstTime = true;
            adapter = new CollectionsThumbAdapter(this, getActivity());
            adapter.setGridFrag(this);
        }

        if (firstTime) {
            loadItems();
        }

        // The adapter and the grid get the same count so that row layout and column count agree.
        int columns = computeColumnCount();
        adapter.setColumnCount(columns);
        mGridView.setAdapter(adapter);
        mGridView.setNumColumns(columns);
    }

    public final CollectionsThumbAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A rotation or resize changes the width, so the columns are recomputed, the adapter is
        // set again, and the grid is laid out and scrolled to the first visible position.
        int columns = computeColumnCount();
        adapter.setColumnCount(columns);
        mGridView.setAdapter(adapter);
        mGridView.setNumColumns(columns);
        int visiblePos = mGridView.getFirstVisiblePosition();

        mGridView.requestLayout();
        mGridView.setSelection(visiblePos);
    }

    /**
     * Called from the action mode menu
     */
    protected final void selectAll() {
        // Needs actionMode to be non-null, because the title shows the new count;
        // notifyDataSetChanged redraws rows so their selection icons match.
        int cnt = getAdapter().getCount();
        for (int i = 0; i < cnt; i++) {
            mGridView.setItemChecked(i, true);
        }

        int ncheckedCount = mGridView.getCheckedItemCount();
        actionMode.setTitle(Integer.toString(ncheckedCount));
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the action mode menu
     */
    protected final void invertSelection() {
        int cnt = getAdapter().getCount();
        boolean value = false;
        // Flips every item; with 5 items and 2 checked, 3 end up checked.
        for (int i = 0; i < cnt; i++) {
            value = mGridView.isItemChecked(i);
            mGridView.setItemChecked(i, !value);
        }

        int ncheckedCount = mGridView.getCheckedItemCount();
        // An empty selection ends the mode, and onDestroyActionMode then clears the choices and
        // unlocks refresh.
        if (ncheckedCount == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(Integer.toString(ncheckedCount));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem m;

        // Refresh gets order 1, ahead of select at order 2; this class does not handle it, so the
        // item falls through to super.
        m = menu.add(123, R.id.menu_refresh, 1, R.string.menu_refresh);

        m = menu.add(0, R.id.menu_select, 2, R.string.menu_select);
        m.setIcon(R.drawable.ic_menu_select);
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_select:
                // Selection mode starts only when there is at least one item, but the event counts
                // as handled either way.
                if (getAdapter().getCount() != 0) {
                    actionMode = getActivity().startActionMode(this);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Binding happens before the view is returned, so the grid and its click handler exist for
        // the later lifecycle calls.
        View view = inflater.inflate(R.layout.thumbview, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the two calls always come in pairs.
        registerForContextMenu(mGridView);

        boolean value;
        value = PrefsManager.getInstance(getActivity()).isShowTitle();
        // XOR is true only when the value changed since it was last seen, e.g. false then true.
        if (lastPrefValue ^ value) {
            adapter.notifyDataSetChanged();
        }

        lastPrefValue = value;
    }

    @Override
    public void onPause() {
        unregisterForContextMenu(mGridView);
        super.onPause();
    }

    protected final String getUserUid() {
        return userUid;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Once the fragment has lost its activity the mode is simply closed, since the handlers
        // need it.
        if (getActivity() == null || isDetached()) {
            mode.finish();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_download:
                // Download ends the mode; select all and invert keep it open to allow more
                // changes.
                downloadSelected();
                mode.finish();
                break;

            case R.id.menu_select_all:
                selectAll();
                break;

            case R.id.menu_inverse_select:
                invertSelection();
                break;
        }

        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        // Requires the fragment to have been given arguments before its view is created.
        userUid = extras.getString("tw.mivetra.flickrbot.EXTRA_USER_UID",null);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false stops the action mode from starting.
        if (getActivity() == null || isDetached()) {
            return false;
        }

        MenuItem m;
        m = menu.add(0, R.id.menu_download, 0, R.string.menu_download);
        m.setIcon(R.drawable.ic_action_download);
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        m = menu.add(0, R.id.menu_select_all, 3, R.string.menu_select_all);
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        m = menu.add(0, R.id.menu_inverse_select, 3, R.string.menu_inverse_select);
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // Rows are redrawn to show selection state, and pull-to-refresh stays locked until
        // onDestroyActionMode unlocks it.
        adapter.notifyDataSetChanged();
        lockPullRefresh();

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleanup is skipped when the fragment or its grid is already gone.
        if (getActivity() == null || isDetached() || mGridView == null)
            return;

        // With actionMode null again, later taps open items instead of counting them.
        actionMode = null;
        mGridView.clearChoices();

        adapter.notifyDataSetChanged();

        unlockPullRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in onCreateView.
        ButterKnife.reset(this);
    }
}
