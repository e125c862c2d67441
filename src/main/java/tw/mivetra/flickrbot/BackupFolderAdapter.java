/*
 * Supplies the rows of the backup folder list, showing each folder's path in a backup_folder_row
 * layout. The list starts empty. The load, add and remove code fills and empties it through the
 * inherited add, addAll, remove and clear.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tw.mivetra.flickrbot.abs.ListFragAdapter;

class BackupFolderAdapter extends ListFragAdapter<BackupFolder> {
    final BackupFolderListFrag frag;

    BackupFolderAdapter(BackupFolderListFrag backupFolderListFrag, Activity activity) {
        super(activity, R.layout.backup_folder_row, new ArrayList<BackupFolder>());
        frag = backupFolderListFrag;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final BackupFolderListFrag$ViewHolder root;
        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen only when a row is first built.
        if (convertView == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.backup_folder_row,
                    parent, false);
            root = new BackupFolderListFrag$ViewHolder(row);
            row.setTag(root);
        } else {
            root = (BackupFolderListFrag$ViewHolder) row.getTag();
        }

        BackupFolder entry = getItem(position);
        root.name.setText(entry.path);

        return row;
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
