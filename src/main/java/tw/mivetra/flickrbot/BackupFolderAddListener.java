/*
 * Receives the folder picked in the file chooser and starts an add task for it, tagged with the
 * current account's user id.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.filechooser.OnPathSelectedListener;
import tw.mivetra.weaklib.Utils;

class BackupFolderAddListener implements OnPathSelectedListener {
    final BackupFolderListFrag frag;

    BackupFolderAddListener(BackupFolderListFrag backupFolderListFrag) {
        frag = backupFolderListFrag;
    }

    @Override
    public void onPathSelected(String path) {
        // Nothing is saved when the fragment is gone or no account is set, because the user id is
        // taken from the account.
        if (!frag.isFragmentAlive() || frag.account == null)
            return;

        BackupFolder bf = new BackupFolder();
        bf.path = path;
        bf.userId = frag.account.userId;
        // action 1: add the folder
        Utils.executeAsyncTask(new AddBackupFolderTask(frag, frag.getActivity(), 1),
                new BackupFolder[]{bf});
    }
}
