/*
 * Builds a list dialog from a Bundle and reports the picked index to a ChoiceListener.
 * setArguments must be called before show, because createDialog reads the title, the choices and
 * the initial choice from that Bundle when the hosting fragment builds its dialog. Each show
 * overload wraps this object in a framework or support-library DialogFragment and keeps that
 * fragment, so the select listener can dismiss it later.
 */
package tw.mivetra.flickrbot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

public class ChoiceDialog {

    ChoiceListener listener = null;
    DialogFragment dialogFragment = null;
    android.support.v4.app.DialogFragment compatDialogFragment = null;
    private Context context;
    private Bundle args;

    public ChoiceDialog(Context context) {
        this.context = context;
    }

    final Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = args.getString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE");
        String[] choices = args.getStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES");
        // With no initial choice the dialog is a plain list. With one, that item starts checked in
        // a radio list.
        int choice = args.getInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", -1);

        if (choice == -1) {
            builder.setItems(choices, new ChoiceClickListener(this));
        } else {
            builder.setSingleChoiceItems(choices, choice,
                    new ChoiceSelectListener(this));
        }

        if (title != null)
            builder.setTitle(title);

        return builder.create();
    }

    public void show(FragmentManager manager) {
        dialogFragment = new ChoiceDialogFragment(this);
        dialogFragment.show(manager, null);
    }

    public void setArguments(Bundle args) {
        this.args = args;
    }

    public void show(android.support.v4.app.FragmentManager manager) {
        compatDialogFragment = new BuilderDialogFragment(this);
        compatDialogFragment.show(manager, null);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }
}
