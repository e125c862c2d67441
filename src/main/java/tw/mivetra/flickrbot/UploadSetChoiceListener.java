/*
 * Handles the choice of target photoset on the upload details screen. Index 0 opens a dialog for a
 * new set's name and description. Index 1 opens the set chooser with every known set encoded as
 * JSON. Any other index clears the set fields and shows the default-set text.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.mivetra.flickrbot.dao.Photoset;

class UploadSetChoiceListener implements ChoiceListener {

    final UploadDetailsFrag frag;

    UploadSetChoiceListener(UploadDetailsFrag uploadDetailsFrag) {
        frag = uploadDetailsFrag;
    }

    @Override
    public void onChoiceSelected(int which) {
        if (which == 0) {
            EditMetaSupportDialog dlg = new EditMetaSupportDialog();
            dlg.setListener(new NewSetNameListener(this));
            dlg.show(frag.getFragmentManager(), null);
        } else if (which == 1) {
            SendToMeActivity act = (SendToMeActivity) frag.getActivity();
            Map<String, Photoset> sets = act.getPhotosets();
            List<Photoset> list = new ArrayList<>();
            // The map's values are copied into a list so they can be converted to JSON; an empty
            // map gives an empty list.
            if (sets.size() > 0) {
                for (String k : sets.keySet()) {
                    list.add(sets.get(k));
                }
            }

            Intent intent = new Intent(act, PhotosetChooseActivity.class);
            intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS", JsonUtils.listToJson(list));
            intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
            intent.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", true);
            // The result comes back to the fragment's onActivityResult under request code 4562.
            frag.startActivityForResult(intent, 4562);
        } else {
            frag.setId = null;
            frag.setTitle = null;
            frag.setDescription = null;
            frag.mSets.setText(" > " + frag.getString(R.string.prefs_up_default_set_summary));
        }
    }
}
