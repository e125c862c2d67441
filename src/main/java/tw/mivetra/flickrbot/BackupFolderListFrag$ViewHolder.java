/*
 * A row holder that looks up its title text view once, when it is built from the row view.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

class BackupFolderListFrag$ViewHolder {
	@InjectView(R.id.title) TextView name;

	BackupFolderListFrag$ViewHolder(View view) {
		ButterKnife.inject(this, view);
	}
}
