/*
 * Binds PhotoEditFrag's view fields to the views in its inflated layout and routes four of those
 * views' clicks to the fragment's picker methods. reset clears the same fields again. inject has
 * to run after the layout exists, because every lookup is required and each cast assumes the view
 * type that belongs to its id.
 */
package tw.mivetra.flickrbot;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

public class PhotoEditFrag$$ViewInjector {
  /**
   * source is the inflated root view. findRequiredView fails when an id is missing from it, and
   * the quoted text names the field or method in that failure.
   */
  public static void inject(Finder finder, final PhotoEditFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mDetailsTitle'");
    target.mDetailsTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'mDetailsDesc'");
    target.mDetailsDesc = (EditText) view;
    view = finder.findRequiredView(source, R.id.hidden, "field 'mDetailsHidden'");
    target.mDetailsHidden = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.privacy, "field 'mDetailsPrivacy' and method 'privacy'");
    target.mDetailsPrivacy = (TextView) view;
    // The click goes through ButterKnife's debouncing listener, which drops the clicked view and
    // calls the target's method. The safety level, comment and metadata rows repeat this pattern.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.privacy();
        }
      });
    view = finder.findRequiredView(source, R.id.safety_level, "field 'mDetailsSafetyLevel' and method 'safetyLevel'");
    target.mDetailsSafetyLevel = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.safetyLevel();
        }
      });
    view = finder.findRequiredView(source, R.id.editpanel, "field 'mEditpanel'");
    target.mEditpanel = view;
    view = finder.findRequiredView(source, R.id.progress_indetermine, "field 'mProgressIndetermine'");
    target.mProgressIndetermine = view;
    view = finder.findRequiredView(source, R.id.edit_comment, "field 'mEditComment' and method 'whoCanComment'");
    target.mEditComment = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.whoCanComment();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_metadata, "field 'mEditMetadata' and method 'whoCanEdit'");
    target.mEditMetadata = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.whoCanEdit();
        }
      });
  }

  /**
   * Reached through ButterKnife.reset from the fragment's onDestroyView. It nulls each of the nine
   * fields that inject set, so the fragment keeps no views after its layout is gone.
   */
  public static void reset(PhotoEditFrag target) {
    target.mDetailsTitle = null;
    target.mDetailsDesc = null;
    target.mDetailsHidden = null;
    target.mDetailsPrivacy = null;
    target.mDetailsSafetyLevel = null;
    target.mEditpanel = null;
    target.mProgressIndetermine = null;
    target.mEditComment = null;
    target.mEditMetadata = null;
  }
}
