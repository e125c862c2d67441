/*
 * Shows a message in an OK/Cancel alert built from its arguments, with an optional title.
 * newInstance sets only the content, so a title appears only when a caller adds
 * "tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE" itself. OK runs the CompletionListener and Cancel runs
 * the RefreshListener, and each is skipped when it is null.
 */
package tw.mivetra.flickrbot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment {
    CompletionListener positiveListener = null;
    RefreshListener negativeListener = null;

    public static MessageDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_CONTENT", message);
        MessageDialogFragment frag = new MessageDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    public void setPositiveListener(CompletionListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(RefreshListener listener) {
        negativeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // getArguments is read without a null check, so the fragment must be created with
        // arguments, as newInstance does.
        Bundle args = getArguments();
        String title = args.getString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE");
        String content = args.getString("tw.mivetra.flickrbot.EXTRA_DIALOG_CONTENT");

        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(content);

        builder.setPositiveButton(R.string.btn_ok, new MessagePositiveClickListener(this));
        builder.setNegativeButton(R.string.btn_cancel, new MessageNegativeClickListener(this));

        return builder.create();
    }
}
