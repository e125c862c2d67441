/*
 * Applies a typed photoset title and description to the upload details screen, and ignores an
 * empty title. A title matching a known set reuses that set's id. Otherwise the id becomes
 * "flickr_" plus the current milliseconds.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.dao.Photoset;

class NewSetNameListener implements SupportMetaEditListener {
    final UploadSetChoiceListener parent;

    NewSetNameListener(UploadSetChoiceListener listener) {
        parent = listener;
    }

    @Override
    public void onSave(String title, String description) {
        if (title.length() == 0)
            return;

        SendToMeActivity act = (SendToMeActivity) parent.frag.getActivity();
        Photoset p = act.findPhotosetByTitle(title);
        if (p != null) {
            parent.frag.setId = p.id;
            parent.frag.setTitle = p.title;
            // A blank description keeps the existing set's own one.
            if (description.trim().length() > 0)
                p.description = description;
            parent.frag.setDescription = p.description;
        } else {
            parent.frag.setId = "flickr_" + System.currentTimeMillis();
            parent.frag.setTitle = title;
            parent.frag.setDescription = description;
        }

        parent.frag.mSets.setText(title + " *");
    }
}
