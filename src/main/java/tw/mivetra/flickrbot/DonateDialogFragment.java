/*
 * Shows an OK/Cancel alert whose text depends on the arguments. With no arguments, it shows the
 * donate message under a title made of the app name and version. With arguments, it shows the
 * string stored under "tw.mivetra.flickrbot.MSG" and has no title. OK calls the listener given to
 * setListener.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import tw.mivetra.weaklib.Utils;

public class DonateDialogFragment extends DialogFragment {

    /**
     * Stays null until setListener is called, and the click handler checks for that.
     */
    CompletionListener listener = null;

    public void setListener(CompletionListener l) {
        listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity a = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(a);

        String message = getString(R.string.msg_donate_text);
        Bundle args = getArguments();
        if (args == null) {
            String ver = Utils.version(a);
            String title = getString(R.string.app_name) + " " + ver;
            builder.setTitle(title);
        } else {
            message = args.getString("tw.mivetra.flickrbot.MSG");
        }

        builder.setMessage(message);

        builder.setPositiveButton(R.string.btn_ok, new DonateDialogClickListener(this));
        builder.setNegativeButton(R.string.btn_cancel, null);

        return builder.create();
    }
}
