/*
 * Edits one photo's title, description, hidden flag, privacy, safety level, and who may comment or
 * add metadata. onActivityCreated reads the photo id from the arguments and starts a
 * PhotoInfoLoadTask. showPhotoDetails then fills the form and sets the four choice indexes that
 * the ChoiceDialog pickers start from. The save item turns the form into a PhotoEditTask, shown
 * behind a blocking progress dialog. The instance is retained, so its fields outlive the views,
 * which are bound in onCreateView and released in onDestroyView.
 */
package tw.mivetra.flickrbot;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.weaklib.Utils;

public class PhotoEditFrag extends Fragment {

    @InjectView(value = R.id.title)
    EditText mDetailsTitle;
    @InjectView(value = R.id.description)
    EditText mDetailsDesc;
    @InjectView(value = R.id.hidden)
    CheckBox mDetailsHidden;
    @InjectView(value = R.id.privacy)
    TextView mDetailsPrivacy;
    @InjectView(value = R.id.safety_level)
    TextView mDetailsSafetyLevel;
    @InjectView(value = R.id.editpanel)
    View mEditpanel;
    @InjectView(value = R.id.progress_indetermine)
    View mProgressIndetermine;
    @InjectView(value = R.id.edit_comment)
    TextView mEditComment;
    @InjectView(value = R.id.edit_metadata)
    TextView mEditMetadata;

    String photoId;

    /**
     * These are indexes into the pickers' option arrays. privacyChoice follows toPrivacyIndex's
     * order from 0 to 4. safetyChoice holds the safety level plus one, so it is one above its
     * position in the safety list.
     */
    int privacyChoice;
    int safetyChoice;
    int commentChoice;
    int metadataChoice;

    PhotoInfoLoadTask loadTask = null;

    PhotoInfo photo = null;

    ProgressDialog progressDialog = null;

    boolean loaded = false;

    /**
     * Maps the photo's 0/1 visibility flags to a privacy option index. Public wins over
     * everything; after it come friends and family together (1), friends only (2), family only
     * (3), and private (4) when no flag is set. Example: isPublic 0, isFriend 1, isFamily 0 gives
     * 2.
     */
    private int toPrivacyIndex(int isPublic, int isFriend, int isFamily) {
        int privacy = 4; // Private(default)

        if (isPublic == 1)
            privacy = 0;
        else {
            if (isFriend == 1 && isFamily == 1)
                privacy = 1; // Friends and family
            else if (isFriend == 1)
                privacy = 2; // Friends
            else if (isFamily == 1)
                privacy = 3; // Family
            else
                privacy = 4; // Private
        }

        return privacy;
    }

    /**
     * Trims the title and description and sends them to a PhotoEditTask keyed by photoId, together
     * with the four current choices, the hidden checkbox state and the loaded photo. The progress
     * dialog is shown before the task starts.
     */
    private void savePhoto() {
        String title = mDetailsTitle.getText().toString().trim();
        String desc = mDetailsDesc.getText().toString().trim();

        showProgress();

        PhotoEditTask task =
                new PhotoEditTask(this, getActivity(), title, desc, privacyChoice, commentChoice,
                        metadataChoice, safetyChoice, mDetailsHidden.isChecked(), photo);
        Utils.executeAsyncTask(task, new String[]{photoId});
    }

    /**
     * A null argument leaves the form unchanged. Otherwise the method reveals the edit panel and
     * sets both the choice fields and the labels. Each label is looked up by index, so the photo's
     * values must lie within the lengths of the option arrays.
     */
    final void showPhotoDetails(PhotoInfo p) {
        if (p == null)
            return;

        mEditpanel.setVisibility(View.VISIBLE);

        privacyChoice = toPrivacyIndex(p.isPublic, p.isFriend, p.isFamily);
        // The value is stored one higher than the level itself. safetyLevel() subtracts one again
        // for the picker, while the label below indexes by the raw level. Example: level 2 stores
        // 3.
        safetyChoice = p.safetyLevel + 1;
        commentChoice = p.permComment;
        metadataChoice = p.permAddMeta;

        mDetailsTitle.setText(p.title);
        mDetailsDesc.setText(p.description);

        // privacy
        String[] items = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
        mDetailsPrivacy.setText(items[privacyChoice]);

        // safety level
        items = getResources().getStringArray(R.array.prefs_privacy_safety_options);
        mDetailsSafetyLevel.setText(items[p.safetyLevel]);

        // comment
        items = getResources().getStringArray(R.array.permissions_options);
        mEditComment.setText(items[p.permComment]);

        // metadata
        items = getResources().getStringArray(R.array.permissions_options);
        mEditMetadata.setText(items[p.permAddMeta]);

        mDetailsHidden.setChecked(photo.metadataFlag);
    }

    /**
     * At most one dialog exists at a time; a call while one is open does nothing. Neither the back
     * key nor a touch outside cancels it, and its dismiss listener receives this fragment.
     */
    private void showProgress() {
        if (progressDialog != null)
            return;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.msg_processing));
        progressDialog.setOnDismissListener(new DialogDismissListener2(this));
        progressDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps photo, the choices and loadTask across rotation; only the
        // views are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        Bundle b = getArguments();
        photoId = b.getString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");

        // The loaded flag is checked on every onActivityCreated, including those after rotation.
        // While it is false, the inline spinner is shown and another photo-info load starts.
        if (!loaded) {
            mProgressIndetermine.setVisibility(View.VISIBLE);

            loadTask = new PhotoInfoLoadTask(this, getActivity());
            Utils.executeAsyncTask(loadTask, new String[]{photoId});
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The save item gets a fixed id so onOptionsItemSelected can match it, and it is always
        // shown in the action bar.
        MenuItem item = menu.add(0, R.id.menu_save, 0, R.string.menu_save);
        item.setIcon(android.R.drawable.ic_menu_save);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_edit, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped because the retained instance outlives its views. The dialog
        // is dismissed because it is tied to the activity being torn down. Nulling the field lets
        // showProgress build a new dialog later.
        ButterKnife.reset(this);

        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_save:
                // Until photo is set, save does nothing, but the item is still reported as
                // handled.
                if (photo != null)
                    savePhoto();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Edit privacy, safety level, comment, metadata
    // ////////////////////////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.privacy)
    protected void privacy() {
        // Every picker follows the same pattern. The dialog arguments carry the title, the option
        // array and the current index, and a listener built from this fragment and that same array
        // receives the choice.
        String[] items = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
        Bundle b = new Bundle();
        b.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.prefs_up_privacy_title));
        b.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", items);
        b.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", privacyChoice);

        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setArguments(b);
        dialog.setListener(new PrivacyChoiceListener(this, items));
        dialog.show(getFragmentManager());
    }

    @OnClick(R.id.safety_level)
    protected void safetyLevel() {
        String[] items = getResources().getStringArray(R.array.prefs_privacy_safety_options);
        Bundle b = new Bundle();
        b.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.prefs_up_privacy_safety));
        b.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", items);
        // Turns the stored level-plus-one back into a list position.
        b.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", safetyChoice - 1);

        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setArguments(b);
        dialog.setListener(new SafetyLevelChoiceListener(this, items));
        dialog.show(getFragmentManager());
    }

    @OnClick(R.id.edit_comment)
    protected void whoCanComment() {
        String[] items = getResources().getStringArray(R.array.permissions_options);
        Bundle b = new Bundle();
        b.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.dialog_title_comments));
        b.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", items);
        b.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", commentChoice);

        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setArguments(b);
        dialog.setListener(new CommentChoiceListener(this, items));
        dialog.show(getFragmentManager());
    }

    @OnClick(R.id.edit_metadata)
    protected void whoCanEdit() {
        String[] items = getResources().getStringArray(R.array.permissions_options);
        Bundle b = new Bundle();
        b.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.dialog_title_metadata));
        b.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", items);
        b.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", metadataChoice);

        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setArguments(b);
        dialog.setListener(new MetadataChoiceListener(this, items));
        dialog.show(getFragmentManager());
    }

}
