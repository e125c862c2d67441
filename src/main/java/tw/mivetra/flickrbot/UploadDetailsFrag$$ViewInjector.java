/*
 * Binds the views of an UploadDetailsFrag layout to its fields and undoes that binding. inject
 * looks up each view by id in the source and casts it to the field's type. For the sets, privacy
 * and safety views, it also attaches click listeners built around the fragment. reset clears all
 * eight fields, so the fragment holds no views after its view is gone.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class UploadDetailsFrag$$ViewInjector {
  public static void inject(Finder finder, final tw.mivetra.flickrbot.UploadDetailsFrag target, Object source) {
    View view;
    // findRequiredView fails when the id is absent; the quoted text names the field, and any click
    // method, in that failure message.
    view = finder.findRequiredView(source, R.id.upload_details_files, "field 'mFile'");
    target.mFile = (TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'mDesc'");
    target.mDesc = (EditText) view;
    view = finder.findRequiredView(source, R.id.sets, "field 'mSets' and method 'onSetClick'");
    target.mSets = (TextView) view;
    view.setOnClickListener(
      new tw.mivetra.flickrbot.SetClickListener(target));
    view = finder.findRequiredView(source, R.id.tags, "field 'mTags'");
    target.mTags = (EditText) view;
    view = finder.findRequiredView(source, R.id.privacy, "field 'mPrivacy' and method 'onPrivacyClick'");
    target.mPrivacy = (TextView) view;
    view.setOnClickListener(
      new tw.mivetra.flickrbot.PrivacyClickListener2(target));
    view = finder.findRequiredView(source, R.id.safety_level, "field 'mSafety' and method 'onSafetyClick'");
    target.mSafety = (TextView) view;
    view.setOnClickListener(
      new tw.mivetra.flickrbot.SafetyClickListener2(target));
    view = finder.findRequiredView(source, R.id.hidden, "field 'mHidden'");
    target.mHidden = (CheckBox) view;
  }

  public static void reset(tw.mivetra.flickrbot.UploadDetailsFrag target) {
    target.mFile = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mSets = null;
    target.mTags = null;
    target.mPrivacy = null;
    target.mSafety = null;
    target.mHidden = null;
  }
}
