/*
 * Runs once a confirmation completes. It deletes every listed folder from the database in the
 * background, empties the list and shows the no-folders message, then sends the upload service a
 * type 4 message for each removed path.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

class RemoveAllFoldersAction implements CompletionListener {
    final BackupFolderListFrag frag;

    RemoveAllFoldersAction(BackupFolderListFrag backupFolderListFrag) {
        frag = backupFolderListFrag;
    }

    @Override
    public void onComplete() {
        List<BackupFolder> list = new ArrayList<>();
        int count = frag.adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The folders are copied out before the adapter is cleared, because the delete task
            // and the service messages both need them afterwards.
            list.add(frag.adapter.getItem(i));
        }

        // action 2: delete the folders
        Utils.executeAsyncTask(new AddBackupFolderTask(frag, frag.getActivity(), 2),
                list.toArray(new BackupFolder[list.size()]));

        frag.adapter.clear();
        frag.mInfoMsg.setVisibility(View.VISIBLE);
        frag.mInfoMsg.setText(R.string.msg_no_backup_folders);

        for (BackupFolder bf : list) {
            frag.adapter.remove(bf);

            Intent i = new Intent(frag.getActivity(), InstantUploadService.class);
            i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 4);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_FILE_DIR", bf.path);
            frag.getActivity().startService(i);
        }
    }
}
