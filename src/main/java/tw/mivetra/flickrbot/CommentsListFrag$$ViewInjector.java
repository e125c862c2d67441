/*
 * Binds the comments fragment's views by id from a root view: the base list fragment's bindings
 * first, then the comment panel, its text field and a click listener on the send button. reset
 * clears the same fields after the base reset. Each lookup is required, so a missing id stops
 * injection.
 */
package tw.mivetra.flickrbot;

import android.widget.EditText;

public class CommentsListFrag$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final tw.mivetra.flickrbot.CommentsListFrag target, Object source) {
    // The superclass injector runs first so the fields it binds are set before this class adds its
    // own.
    tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector.inject(finder, target, source);
    target.mCommentsPanel = finder.findRequiredView(source, R.id.comments_field, "field 'mCommentsPanel'");
    target.mCommentsFieldText = (EditText) finder.findRequiredView(source, R.id.comments_field_text, "field 'mCommentsFieldText'");
    // The send button itself is not stored in a field; only a listener built around the target is
    // attached to it.
    finder.findRequiredView(source, R.id.btn_send, "method 'onClick'").setOnClickListener(
      new tw.mivetra.flickrbot.DebouncedCommentsClickListener(target));
  }

  public static void reset(tw.mivetra.flickrbot.CommentsListFrag target) {
    tw.mivetra.flickrbot.abs.AbsMyListViewFrag$$ViewInjector.reset(target);
    target.mCommentsPanel = null;
    target.mCommentsFieldText = null;
  }
}
