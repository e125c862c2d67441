/*
 * Builds a multi-choice dialog whose two checkbox states live in this fragment.
 * FollowOptionsListener updates them as boxes are toggled, and FollowOptionsOkListener reports
 * them to the callback on OK. Cancel just closes the dialog.
 */
package tw.mivetra.flickrbot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class FollowOptionsDialog extends DialogFragment {
    
    /**
     * Both flags start false, and the dialog passes null as its checked state, so the boxes and
     * the flags start out matching.
     */
    boolean includeFriends=false;
	boolean includeFamily=false;  
    /**
     * The callback must be set before OK is pressed, or the choice is not reported.
     */
    FollowOptionsCallback callback=null;
    
    public void setCallback(FollowOptionsCallback callback) {
    	this.callback = callback;
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        builder.setMultiChoiceItems(R.array.follow_users_options, null, new FollowOptionsListener(this));
        builder.setPositiveButton(R.string.btn_ok, new FollowOptionsOkListener(this));
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setTitle(R.string.dialog_title_following);
        return builder.create();
    }
}
