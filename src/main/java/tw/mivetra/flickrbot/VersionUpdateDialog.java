/*
 * Shows the changelog in a dialog. Its donate button opens the donation choice list, and its OK
 * button only closes the dialog.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class VersionUpdateDialog extends DialogFragment {
    public VersionUpdateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is passed because the dialog builder, not a parent view, hosts this
        // layout.
        View v = inflater.inflate(R.layout.changelog, null);
        TextView tv = (TextView) v.findViewById(R.id.changelog);
        // The changelog string is parsed as HTML, and LinkMovementMethod makes the links in it
        // tappable.
        tv.setText(Html.fromHtml(activity.getString(R.string.changelog)));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setTitle(R.string.dialog_title_changelog);
        builder.setView(v);
        builder.setNegativeButton(R.string.btn_donate, new ChangelogDonateListener(this));
        builder.setPositiveButton(R.string.btn_ok, null);

        return builder.create();
    }

}
