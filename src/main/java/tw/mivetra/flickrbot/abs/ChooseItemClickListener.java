/*
 * Passes a grid tap on to the choose fragment's onItemClick with only the position; the parent,
 * view and id are ignored.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;
import android.widget.AdapterView;

final class ChooseItemClickListener implements AdapterView.OnItemClickListener {
    final AbsCollectionsChooseFrag frag;

    ChooseItemClickListener (AbsCollectionsChooseFrag frag) {
        this.frag=frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        frag.onItemClick(position);
    }
}
