/*
 * Forwards a tap on a folder row to the fragment's itemClick with the row position; the row view
 * and id are not used.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class BackupFolderClickListener implements AdapterView.OnItemClickListener {
    final BackupFolderListFrag frag;

    BackupFolderClickListener(BackupFolderListFrag backupFolderListFrag) {
        frag = backupFolderListFrag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        frag.itemClick(position);
    }
}
