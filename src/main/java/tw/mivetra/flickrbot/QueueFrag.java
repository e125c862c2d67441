/*
 * Lists queued upload and download items and lets the user refresh, pause, resume, retry or clear
 * them in bulk. Subclasses supply the items, the titles and whether the queue runs in user mode.
 * loadItems starts a LoadQueueTask and does nothing while loadTask is still set. Each bulk action
 * checks for a non-empty list and, outside user mode, a logged-in account; it then changes item
 * states in the adapter, drops those ids from the static itemsById cache and starts a DownloadTask
 * with an action code. A DownloadUploadReceiver listens for the local download/upload broadcast
 * from onResume until onPause.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.DownloadService;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

/**
 * It shows upload tasks and download tasks
 *
 */
public abstract class QueueFrag extends AbsMyListViewFrag {


	protected QueueAdapter adapter = null;
	LoadQueueTask loadTask = null;
	UploadItem selectedItem = null;
	/**
	 * Static, so the cached statuses are shared by every QueueFrag instance, and a reload from
	 * page 0 in any of them clears the cache for all.
	 */
	static final SparseArray<DownloadUploadStatus> itemsById = new SparseArray<DownloadUploadStatus>();
	private DownloadUploadReceiver broadcastReceiver;

	final View.OnClickListener clickListener = new QueueRowMenuClickListener(this);


	protected abstract List<UploadItem> queryItems(Context context, int page);

	/**
	 * load the items
	 * @param page
	 */
	void loadItems(int page) {
		// A load is still pending, so this call is dropped rather than starting a second task.
		if ( loadTask != null ) {
			return;
		}

		// this is not load_more, so do a reset
		if ( page == 0 ) {
			// Clearing the cache, the rows and the selection together keeps the three consistent
			// before page 0 is loaded again.
			itemsById.clear();
			adapter.clear();
			selectedItem = null;
		}

		loadTask = new LoadQueueTask(this, getActivity(), isUserMode());
		loadTask.setRefreshFrag(this);

		// The page number is passed to the task as its parameter.
		Utils.executeAsyncTask(loadTask, page);
	}


	/**
	 * Left empty: this fragment loads through loadItems, which onActivityCreated, onResume,
	 * pull-to-refresh and the refresh menu item call.
	 */
	@Override
	protected void loadData() {

	}

	protected abstract String getQueueTitle(Context c);


	/**
	 * put all failed items back into the queue
	 */
	private void retryAll() {

        Activity activity = getActivity();

		int records = adapter.getCount();

		// On an empty list nothing happens: no login check, no state change and no task.
		if ( records == 0 ) {
			return;
		}

        // Outside user mode a logged-in account is needed; without one a toast asks the user to
        // log in and nothing changes.
        if (!isUserMode()) {
            PrefsManager prefs = PrefsManager.getInstance(activity);
            FlickrAccount user = prefs.getLoggedInUser();
            if (user == null) {
                Utils.toast(activity, R.string.msg_login_first);
                return;
            }
        }

		// State -1 is moved to 1, the state pauseAll moves to 2 and resumeAll moves back; each
		// changed id leaves itemsById. The loop is bounded by both the count taken at entry and
		// the current count.
		for ( int i = 0; i < records && i < adapter.getCount(); i++ ) {
			UploadItem item = adapter.getItem(i);
			if ( item.state == -1 ) {
				item.state = 1;
				itemsById.remove(item.id);
			}
		}

		adapter.notifyDataSetChanged();

		// Here the states change before the task starts, while pauseAll and resumeAll start their
		// task first; the codes 7, 6 and 8 tell the three actions apart.
		DownloadTask task = new DownloadTask(getActivity(), 7, isUserMode());
		Utils.executeAsyncTask(task);
	}


	private void pauseAll() {

        Activity activity = getActivity();

        int records = adapter.getCount();

		if ( records == 0 ) {
			return;
		}

        if (!isUserMode()) {
            PrefsManager prefs = PrefsManager.getInstance(activity);
            FlickrAccount user = prefs.getLoggedInUser();
            if (user == null) {
                Utils.toast(activity, R.string.msg_login_first);
                return;
            }
        }

		DownloadTask task = new DownloadTask(getActivity(), 6, isUserMode());
		Utils.executeAsyncTask(task);


		for ( int i = 0; i < records && i < adapter.getCount(); i++ ) {
			UploadItem item = adapter.getItem(i);
			// Only state 1 items change, to 2; items in other states are left as they are.
			if ( item.state == 1 ) {
				item.state = 2;
				itemsById.remove(item.id);
			}
		}

		adapter.notifyDataSetChanged();

	}


	private void resumeAll() {

        Activity activity = getActivity();

        int records = adapter.getCount();

		if ( records == 0 ) {
			return;
		}

        if (!isUserMode()) {
            PrefsManager prefs = PrefsManager.getInstance(activity);
            FlickrAccount user = prefs.getLoggedInUser();
            if (user == null) {
                Utils.toast(activity, R.string.msg_login_first);
                return;
            }
        }

		DownloadTask task = new DownloadTask(getActivity(), 8, isUserMode());
		Utils.executeAsyncTask(task);

		for ( int i = 0; i < records && i < adapter.getCount(); i++ ) {
			UploadItem item = adapter.getItem(i);
			// The inverse of pauseAll: state 2 goes back to 1.
			if ( item.state == 2 ) {
				item.state = 1;
				itemsById.remove(item.id);
			}
		}

		adapter.notifyDataSetChanged();


	}


	private void showClearDialog() {
        Activity activity = getActivity();
        int records = adapter.getCount();
        if (records == 0) {
            return;
        }
        if (!isUserMode()) {
            PrefsManager prefs = PrefsManager.getInstance(activity);
            FlickrAccount user = prefs.getLoggedInUser();
            if (user == null) {
                Utils.toast(activity, R.string.msg_login_first);
                return;
            }
        }

		// The choices come from a string-array resource and reach ChoiceDialog through its
		// arguments Bundle.
		String[] choices = getResources().getStringArray(R.array.queue_clear_options);

		Bundle b = new Bundle();
		b.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", choices);

		final ChoiceDialog dialog = new ChoiceDialog(getActivity());
		dialog.setArguments(b);
		// The listener gets the row count taken before the dialog opened, not the count at the
		// moment a choice is made.
		dialog.setListener(new QueueBulkActionListener(this, records));
		dialog.show(getFragmentManager());
	}



	@Override
	protected int getItemCount() {
		// Returns 0 before onActivityCreated has built the adapter.
		return (adapter == null) ? 0 : adapter.getCount();
	}

	@Override
	public void onRefreshStarted(View footerview) {
		// the queue is always reloaded from the start
		loadItems(0);
	}


	protected abstract String getTitle();
	protected abstract String getSubtitle();
	protected abstract boolean isUserMode();


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		Activity activity = getActivity();


		// In user mode the DownloadService is started each time the activity is created.
		if ( isUserMode() ) {
	        // start the download service
			Intent intent = new Intent(activity, DownloadService.class);
			DownloadService.enqueueStart(activity, intent);
		}


		// The adapter survives view recreation, so only its first creation triggers the initial
		// load with the loading state shown.
		if (adapter == null) {
			adapter = new QueueAdapter(this, activity);
			adapter.setListFrag(this);

			setLoading(true);
			loadItems(0);
		}


		// Adding the footer before setAdapter and removing it right after lets the ListView accept
		// the load-more footer later, since older ListView versions only wrap the adapter when a
		// footer is present at setAdapter time.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
        mListView.removeFooterView(loadMoreFooter);


		// Built here and registered only in onResume.
		broadcastReceiver = new DownloadUploadReceiver(this);

		activity.setTitle(getTitle());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.queue_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;

		// Handled items return true; anything else goes to the superclass.
		switch ( item.getItemId() ) {
		case R.id.menu_refresh:
			// Unlike the first load, a manual refresh does not show the loading state.
			setLoading(false);
			// do a reset for list view
			loadItems(0);
			break;

		case R.id.menu_pause_all:
			pauseAll();
			break;

		case R.id.menu_resume_all:
			resumeAll();
			break;

		case R.id.menu_retry_all:
			retryAll();
			break;

		case R.id.menu_clear:
			showClearDialog();
			break;

		default:
			rv = super.onOptionsItemSelected(item);
		}

		return rv;

	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so broadcasts are received only while the
		// fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// disable refresh if loading
		if ( loadTask != null ) {
			menu.findItem(R.id.menu_refresh).setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 0 on every resume unless a load is pending, so a resume right after
		// onActivityCreated's load started does not start a second one.
		if ( loadTask == null ) {
			lockPullRefresh();
			loadItems(0);
		}


		// The action string must match the one the sender broadcasts.
		IntentFilter intf = new IntentFilter("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_BROADCAST");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intf);
	}
}
