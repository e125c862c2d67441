/*
 * Loads an account's backup folders from the database on a worker thread and puts them into the
 * fragment's list. doInBackground returns the rows as an Object, and onResult casts them back to a
 * list before applyFolders refills the adapter.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import java.util.List;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;

class LoadBackupFoldersTask extends PullRefreshTask {

    FlickrAccount account;
    final BackupFolderListFrag frag;

    LoadBackupFoldersTask(BackupFolderListFrag backupFolderListFrag, Context context, FlickrAccount account) {
        super(context);
        frag = backupFolderListFrag;
        this.account = account;
    }

    protected List<BackupFolder> loadFolders(Void... params) {
        FlickrDatabaseHelper helper = FlickrDatabaseHelper.getInstance(context);
        return helper.getMonitorEntries(account);
    }

    @Override
    protected void onResult(Object o) {
        applyFolders((List<BackupFolder>) o);
    }

    protected void applyFolders(List<BackupFolder> folders) {
        // Clears the fragment's handle to this task before the list is touched.
        frag.folderLoader = null;
        frag.adapter.clear();
        // An empty result puts the no-folders message in the info text instead of rows. The
        // adapter is cleared first in both cases, so old rows are always dropped.
        if (folders.size() == 0) {
            frag.mInfoMsg.setText(R.string.msg_no_backup_folders);
        } else {
            frag.adapter.addAll(folders);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadFolders((Void[]) params);
    }
}
