/*
 * Edits the upload settings of one queued UploadItem: title, description, privacy, safety level,
 * hidden flag, photoset and tags. onCreateView fills the form from the logged-in account's
 * preferences. bindUpload copies an item into the form and into the choice and set fields, which
 * the dialogs and set picker then update. Done writes everything back to the item via saveUpload
 * and calls the activity's showPreQueue, while Reset rebinds the item and drops unsaved edits. The
 * instance is retained, so these fields outlive view recreation.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;

public class UploadDetailsFrag extends Fragment {

	@InjectView(R.id.upload_details_files)
	TextView mFile;

	@InjectView(R.id.title)
	EditText mTitle;

	@InjectView(R.id.description)
	EditText mDesc;

	@InjectView(R.id.sets)
	TextView mSets;

	@InjectView(R.id.tags)
	EditText mTags;

	@InjectView(R.id.privacy)
	TextView mPrivacy;
	
	@InjectView(R.id.safety_level)
	TextView mSafety;
	
	@InjectView(R.id.hidden)
	CheckBox mHidden;
	
	/**
	 * Index into the privacy options array, used directly as the array position.
	 */
	int privacyChoice;
	
	/**
	 * One-based safety level: the options array is read at safetyChoice - 1, so level 1 shows the
	 * first option.
	 */
	int safetyChoice;
	
	/**
	 * Chosen photoset; a null setId means the upload belongs to no set.
	 */
	String setId, setTitle, setDescription;

	/**
	 * Item being edited; while it is null, the three click handlers do nothing and Done saves
	 * nothing.
	 */
	UploadItem upload = null;
	
	@OnClick(R.id.privacy)
	protected void onPrivacyClick() {
		if (upload == null) return;
		
		final String[] choices = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
		
		Bundle extras = new Bundle();
		extras.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.prefs_up_privacy_title));
		extras.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", choices);
		extras.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", privacyChoice);
		
		ChoiceDialog dialog = new ChoiceDialog(getActivity());
		dialog.setArguments(extras);
		dialog.setListener(new PrivacyChoiceListener2(this, choices));
		dialog.show(getActivity().getSupportFragmentManager());
	}
	
	@OnClick(R.id.safety_level)
	protected void onSafetyClick() {
		if (upload == null) return;
		
		final String[] choices = getResources().getStringArray(R.array.prefs_privacy_safety_options);
		
		Bundle extras = new Bundle();
		extras.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.prefs_up_privacy_safety));
		extras.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", choices);
		// The dialog takes a zero-based position, so the stored one-based level is shifted down;
		// for example, level 2 preselects position 1.
		extras.putInt("tw.mivetra.flickrbot.EXTRA_INIT_CHOICE", safetyChoice - 1);
		
		ChoiceDialog dialog = new ChoiceDialog(getActivity());
		dialog.setArguments(extras);
		dialog.setListener(new SafetyChoiceListener(this, choices));
		dialog.show(getActivity().getSupportFragmentManager());
	}	
	
	@OnClick(R.id.sets)
	protected void onSetClick() {
		if (upload == null) return;
		
		mSets.requestFocus();
		
		String[] choices = getResources().getStringArray(R.array.upload_details_sets_options);
		Bundle extras = new Bundle();
		extras.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.dialog_title_sets));
		extras.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", choices);
		
		ChoiceDialog dialog = new ChoiceDialog(getActivity());
		dialog.setArguments(extras);
		dialog.setListener(new UploadSetChoiceListener(this));
		dialog.show(getFragmentManager());		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.upload_details, root, false);
		ButterKnife.inject(this, v);
		
		PrefsManager pm = PrefsManager.getInstance(getActivity());
		FlickrAccount acc = pm.getLoggedInUser();
		
		// Defaults are loaded only when no item is bound, so a retained instance holding an item
		// keeps its choices when its view is rebuilt. The hidden box is still always reloaded from
		// preferences, and the set label and tags are reloaded when the preferences have them.
		if (upload == null) {
			privacyChoice = pm.getUpPrivacyPhotoVideo(acc);
			safetyChoice = pm.getUpPrivacySafety(acc);
		}
		boolean hidden = pm.isUpPrivacyHidden(acc);
		mHidden.setChecked(hidden);
		
		String[] choices = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
		mPrivacy.setText(choices[privacyChoice]);
		
		choices = getResources().getStringArray(R.array.prefs_privacy_safety_options);
		mSafety.setText(choices[safetyChoice - 1]);
		
		Photoset set = pm.getUpDefaultSet(acc);
		if (set != null) {
			mSets.setText(set.title);
		}
		
		String tags = pm.getUpDefaultTags(acc);
		if (tags != null) {
			mTags.setText(tags);
		}
		
		return v;
	}

	/**
	 * The item's fields carry these settings under other names: width holds the privacy index,
	 * height the safety level, and orientation 2 means hidden. tags holds the set id, mediaUrl the
	 * set title, remoteId the set description and caption the tag text. saveUpload writes them
	 * back with the same mapping.
	 */
	public void bindUpload(UploadItem item) {
		if (item == null) {
			return;
		}
		
		if (item.filePath != null) {
			mFile.setText(item.filePath);
		}

		if (item.fileName != null) {
			mTitle.setText(item.fileName);
		} else {
			mTitle.setText("");
		}

		if (item.description != null) {
			mDesc.setText(item.description);
		} else {
			mDesc.setText("");
		}

		privacyChoice = item.width;
		String[] choices = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
		mPrivacy.setText(choices[item.width]);
		
		safetyChoice = item.height;
		choices = getResources().getStringArray(R.array.prefs_privacy_safety_options);
		mSafety.setText(choices[item.height - 1]);
		
		if (item.orientation == 2) {
			mHidden.setChecked(true);
		} else {
			mHidden.setChecked(false);
		}
		
		if (item.mediaUrl != null) {
			// With a set title but no set id, the label is left as it was.
			if (item.tags != null) {
				// Set ids with the "flickr_" prefix get a trailing " *" in the label, here and in
				// onActivityResult.
				if (item.tags.startsWith("flickr_")) {
					mSets.setText(item.mediaUrl + " *");
				} else {
					mSets.setText(item.mediaUrl);
				}
			}
		} else {
			mSets.setText(" > " + getString(R.string.label_upload_not_in_set));
		}
		
		setId = item.tags;
		setTitle = item.mediaUrl;
		setDescription = item.remoteId;
		
		if (item.caption != null) {
			mTags.setText(item.caption);
		} else {
			mTags.setText("");
		}
		
		upload = item;
	}
	
	/**
	 * With empty true, the item is dropped first, so the following bindUpload(null) returns at
	 * once and only the file label is cleared. With false, the item is rebound and unsaved form
	 * edits are discarded.
	 */
	public void reloadUpload(boolean empty) {
		if (upload == null) {
			return;
		}
		
		if (empty) {
			mFile.setText("");
			upload = null;
		}
		
		bindUpload(upload);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes the chosen set as a JSON photoset for request code 4562 and stores it in the
		// fields bindUpload fills; the item itself changes only when Done runs saveUpload.
		if (requestCode == 4562 && resultCode == Activity.RESULT_OK) {
			String json = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
			Photoset set = JsonUtils.photosetFromJson(json);
			setId = set.id;
			setTitle = set.title;
			setDescription = set.description;
			if (setId.startsWith("flickr_")) {
				mSets.setText(set.title + " *");
			} else {
				mSets.setText(set.title);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		MenuItem item;
		
		item = menu.add(0, R.id.menu_done,0, R.string.menu_done);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setIcon(android.R.drawable.ic_menu_edit);
		
		item = menu.add(0, R.id.menu_reset,0, R.string.menu_reset);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(android.R.drawable.ic_menu_revert);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case R.id.menu_done:
			saveUpload();
			break;
			
		case R.id.menu_reset:
			reloadUpload(false);
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		
		}
		
		return true;
	}
	
	/**
	 * Nothing is written when there is no item or the trimmed title is empty, and the form stays
	 * open.
	 */
	private void saveUpload() {
		if (upload == null) return;
		
		if (mTitle.getText().toString().trim().length() == 0) {
			return;
		}
		
		upload.fileName = mTitle.getText().toString().trim();
		upload.description = mDesc.getText().toString().trim();
		upload.width = privacyChoice;
		upload.height = safetyChoice;
		if (mHidden.isChecked()) {
			upload.orientation = 2;
		} else {
			upload.orientation = 1;
		}
		
		// Without a set, all three set fields on the item are cleared, so an earlier set is not
		// kept.
		if (setId == null) {
			upload.tags = null;
			upload.mediaUrl = null;
			upload.remoteId = null;
		} else {
			upload.tags = setId;
			upload.mediaUrl = setTitle;
			upload.remoteId = setDescription;
			
			Photoset set = new Photoset();
			set.id = setId;
			set.title = setTitle;
			set.description = setDescription;
			
			// Sets whose id has the "flickr_" prefix are also handed to the hosting activity's
			// addPhotoset.
			if (set.id.startsWith("flickr_")) {
				((SendToMeActivity) getActivity()).addPhotoset(set);
			}
		}
		
		String caption = mTags.getText().toString().trim();
		
		// A blank tag line is stored as null rather than an empty string.
		if (caption.length() == 0) {
			upload.caption = null;
		} else {
			upload.caption = caption;
		}
		
		// don't forget to hide the keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		((SendToMeActivity) getActivity()).showPreQueue();
	}
}
