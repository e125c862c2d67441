/*
 * Runs a backup-folder database change on a worker thread, then updates the folder list screen.
 * The action code picks the work: 1 inserts the first folder passed in and returns it, and 2
 * deletes every folder passed in and returns null. doInBackground calls saveFolders, and
 * onPostExecute hands the result to onFolderSaved on the main thread, which acts only for adds.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

class AddBackupFolderTask extends AsyncTask<BackupFolder, Void, BackupFolder> {
    /**
     * Operation selector fixed at construction: 1 adds and 2 deletes. Any other value makes
     * saveFolders do nothing and return null.
     */
    int action;
    Context context;
    final BackupFolderListFrag frag;

    AddBackupFolderTask(BackupFolderListFrag backupFolderListFrag, Context context, int action) {
        frag = backupFolderListFrag;
        this.context = context;
        this.action = action;
    }

    protected BackupFolder saveFolders(BackupFolder... bf) {
        BackupFolder retVal = null;
        switch (action) {
            case 1: // add
                retVal = bf[0];
                FlickrDatabaseHelper helper = FlickrDatabaseHelper.getInstance(context);
                // Only the first element is stored for an add, and further arguments are ignored.
                // onFolderSaved treats an id still equal to -1 after this as a failed add.
                helper.insertMonitorEntry(bf[0]);
                break;
            case 2: // delete
                List<BackupFolder> list = new ArrayList<>();
                list.addAll(Arrays.asList(bf));
                helper = FlickrDatabaseHelper.getInstance(context);
                helper.deleteMonitorEntries(list);
                break;
        }

        return retVal;
    }

    protected void onFolderSaved(BackupFolder backupFolder) {
        Activity act = frag.getActivity();
        // The fragment may have been detached while the task ran, so getActivity can return null
        // and there is no screen to update. Deletes need no follow-up here.
        if (act == null || action != 1)
            return;

        if (backupFolder.id != -1) {
            frag.mInfoMsg.setVisibility(View.GONE);
            frag.adapter.add(backupFolder);

            PrefsManager pm = PrefsManager.getInstance(act);
            if (pm.hasBackupItems(frag.account)) {
                Intent i = new Intent(act, InstantUploadService.class);
                // Message type 3 passes the new folder's path to the upload service. The service
                // is started only when PrefsManager reports backup items for this account.
                i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 3);
                i.putExtra("tw.mivetra.flickrbot.EXTRA_FILE_DIR", backupFolder.path);
                act.startService(i);
            }

        } else {
            Utils.toast(act, R.string.msg_fail_to_add_backup_folder);
        }
    }

    @Override
    protected BackupFolder doInBackground(BackupFolder... params) {
        return saveFolders(params);
    }

    @Override
    protected void onPostExecute(BackupFolder o) {
        onFolderSaved(o);
    }
}
