/*
 * Runs once a confirmation completes for the rows checked in the list's action mode. It deletes
 * those folders in the background, removes them from the adapter, sends the upload service a type
 * 4 message for each path, and shows a toast with the number removed. The action mode is finished
 * in every case, and the no-folders message appears when the list ends up empty.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;

import java.util.ArrayList;

import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

class RemoveSelectedFoldersAction implements CompletionListener {
    final BackupFolderListFrag frag;
    final SparseBooleanArray checked;
    final ActionMode mode;

    RemoveSelectedFoldersAction(BackupFolderListFrag backupFolderListFrag, SparseBooleanArray checked, ActionMode mode) {
        frag = backupFolderListFrag;
        this.checked = checked;
        this.mode = mode;
    }

    @Override
    public void onComplete() {
        ArrayList<BackupFolder> list = new ArrayList<>();
        int count = checked.size();
        for (int i = 0; i < count; i++) {
            // Only entries set to true are taken, and each key is used as an adapter position.
            if (checked.valueAt(i)) {
                // All folders are gathered before any removal, because removing rows shifts the
                // positions that the keys refer to.
                list.add(frag.adapter.getItem(checked.keyAt(i)));
            }
        }

        if (list.size() > 0) {
            Activity act = frag.getActivity();

            // action 2: delete the folders
            Utils.executeAsyncTask(new AddBackupFolderTask(frag, act, 2),
                    list.toArray(new BackupFolder[list.size()]));

            for (BackupFolder bf : list) {
                frag.adapter.remove(bf);

                Intent i = new Intent(act, InstantUploadService.class);
                i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 4);
                i.putExtra("tw.mivetra.flickrbot.EXTRA_FILE_DIR", bf.path);
                act.startService(i);
            }

            // The placeholder is replaced with the count, so removing three folders puts "3" in
            // the message.
            Utils.toast(act, frag.getString(R.string.msg_selected_items_removed).replace(
                    "#selected_items#", Integer.toString(list.size())));
        }

        mode.finish();

        if (frag.adapter.getCount() == 0) {
            frag.mInfoMsg.setVisibility(View.VISIBLE);
            frag.mInfoMsg.setText(R.string.msg_no_backup_folders);
        }
    }
}
