/*
 * Forwards a long press on a folder row to the fragment's itemLongClick, whose return value tells
 * the list whether the press was consumed.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.AdapterView;

final class BackupFolderLongClickListener implements AdapterView.OnItemLongClickListener {
    final BackupFolderListFrag frag;

    BackupFolderLongClickListener(BackupFolderListFrag backupFolderListFrag) {
        frag = backupFolderListFrag;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return frag.itemLongClick(position);
    }
}
