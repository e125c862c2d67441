/*
 * Binds the views of NetworkImageViewActivity's layout into its fields and attaches its click and
 * long-click handlers. reset clears those fields again. inject first runs the parent
 * AbsImageViewActivity binder with the same finder and source. It then looks up each id in source,
 * casts the view to the field's type and assigns it. Wherever a handler is bound, it attaches a
 * listener object that holds the target. reset follows the same pattern: parent reset first, then
 * every field that inject set is nulled.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import tw.mivetra.flickrbot.FlowLayout;
import tw.mivetra.flickrbot.R;

/**
 * Holds only static methods, and ButterKnife finds it by the activity's class name plus the
 * $$ViewInjector suffix. Its two methods work as a pair: inject once the content view exists,
 * reset when the bindings should be dropped.
 */
public class NetworkImageViewActivity$$ViewInjector {
  /**
   * target receives the views and source is what finder searches, which is the activity itself for
   * ButterKnife.inject(this). findRequiredView throws when an id is absent, naming the field or
   * method from the quoted text. So a layout missing any of these ids fails here instead of
   * leaving a null field to fail later.
   */
  public static void inject(Finder finder, final tw.mivetra.flickrbot.viewer.NetworkImageViewActivity target, Object source) {
    // The parent's bindings are applied first, so the inherited fields are set before this class's
    // own fields and listeners.
    tw.mivetra.flickrbot.viewer.AbsImageViewActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // The local view is reused for every id that also needs a listener, so the same lookup can
    // feed both the field assignment and setOnClickListener.
    view = finder.findRequiredView(source, R.id.buddyicon, "field 'mBuddyicon' and method 'clickOnBuddy'");
    target.mBuddyicon = (ImageView) view;
    // Each listener object is built with the target, so a tap is routed back to the activity
    // instance bound here. According to the description string, this id maps to clickOnBuddy.
    view.setOnClickListener(new BuddyClickListener(target));
    target.mOwner = (TextView) finder.findRequiredView(source, R.id.owner, "field 'mOwner'");
    target.mOwnerImageUploadedDate = (TextView) finder.findRequiredView(source, R.id.image_uploaded_date, "field 'mOwnerImageUploadedDate'");
    // The favourite button is the only view here with both a click handler and a long-click
    // handler. According to the description, a tap maps to fav and a long press to favCntClick.
    view = finder.findRequiredView(source, R.id.image_button_fav, "field 'mImageButtonFav', method 'fav', and method 'favCntClick'");
    target.mImageButtonFav = (ImageView) view;
    view.setOnClickListener(new FavClickListener2(target));
    view.setOnLongClickListener(new FavCountLongClickListener(target));
    // The favourite count text gets only a long-click listener, through a separate listener class.
    // Both favourite views answer long presses, while only the button reacts to taps.
    view = finder.findRequiredView(source, R.id.image_button_fav_cnt, "field 'mImageButtonFavCnt' and method 'favCntClick'");
    target.mImageButtonFavCnt = (TextView) view;
    view.setOnLongClickListener(new FavCountLongClickAltListener(target));
    target.mImageButtonCommentsCnt = (TextView) finder.findRequiredView(source, R.id.image_button_comments_cnt, "field 'mImageButtonCommentsCnt'");
    target.mImageButtonViewCnt = (TextView) finder.findRequiredView(source, R.id.image_button_view_cnt, "field 'mImageButtonViewCnt'");
    target.mImageBottomButtonPanel = (View) finder.findRequiredView(source, R.id.image_bottom_button_panel, "field 'mImageBottomButtonPanel'");
    view = finder.findRequiredView(source, R.id.image_button_download, "field 'mImageButtonDL' and method 'download'");
    target.mImageButtonDL = (View) view;
    view.setOnClickListener(new DownloadClickListener(target));
    target.mImageExif = (TextView) finder.findRequiredView(source, R.id.image_exif, "field 'mImageExif'");
    target.mImageExifPanel = (ScrollView) finder.findRequiredView(source, R.id.image_exif_panel, "field 'mImageExifPanel'");
    target.mLoadExifProgress = (View) finder.findRequiredView(source, R.id.image_exif_loading_progress, "field 'mLoadExifProgress'");
    target.mImageInfoPanel = (ScrollView) finder.findRequiredView(source, R.id.image_info_panel, "field 'mImageInfoPanel'");
    target.mImageInfoLoadingProgress = (View) finder.findRequiredView(source, R.id.image_info_loading_progress, "field 'mImageInfoLoadingProgress'");
    target.mImageLicense = (TextView) finder.findRequiredView(source, R.id.image_license, "field 'mImageLicense'");
    target.mImageDesc = (TextView) finder.findRequiredView(source, R.id.image_desc, "field 'mImageDesc'");
    target.mImageError = (TextView) finder.findRequiredView(source, R.id.image_info_error, "field 'mImageError'");
    target.mImageDescPanel = (View) finder.findRequiredView(source, R.id.image_desc_panel, "field 'mImageDescPanel'");
    target.mImageTaken = (TextView) finder.findRequiredView(source, R.id.image_taken, "field 'mImageTaken'");
    target.mImageTakenPanel = (View) finder.findRequiredView(source, R.id.image_taken_panel, "field 'mImageTakenPanel'");
    target.mImageTakenLabel = (View) finder.findRequiredView(source, R.id.image_taken_label, "field 'mImageTakenLabel'");
    target.mImagePostedLabel = (View) finder.findRequiredView(source, R.id.image_posted_label, "field 'mImagePostedLabel'");
    target.mImageMoreExif = (TextView) finder.findRequiredView(source, R.id.image_more_exif, "field 'mImageMoreExif'");
    target.mImageMoreExifPanel = (View) finder.findRequiredView(source, R.id.image_more_exif_panel, "field 'mImageMoreExifPanel'");
    target.mImageInfoLoadExifProgress = (View) finder.findRequiredView(source, R.id.info_loading_exif, "field 'mImageInfoLoadExifProgress'");
    target.mImagePeople = (FlowLayout) finder.findRequiredView(source, R.id.image_people, "field 'mImagePeople'");
    target.mImagePeoplePanel = (View) finder.findRequiredView(source, R.id.image_people_panel, "field 'mImagePeoplePanel'");
    target.mImageInfoLoadPeopleProgress = (View) finder.findRequiredView(source, R.id.info_loading_people, "field 'mImageInfoLoadPeopleProgress'");
    target.mImageInfoPeopleMsg = (TextView) finder.findRequiredView(source, R.id.info_people_msg, "field 'mImageInfoPeopleMsg'");
    target.mPeopleAdd = (View) finder.findRequiredView(source, R.id.people_label_add, "field 'mPeopleAdd'");
    target.mImageSets = (FlowLayout) finder.findRequiredView(source, R.id.image_sets, "field 'mImageSets'");
    target.mImageSetsPanel = (View) finder.findRequiredView(source, R.id.image_sets_panel, "field 'mImageSetsPanel'");
    target.mImageInfoLoadSetsProgress = (View) finder.findRequiredView(source, R.id.info_loading_sets, "field 'mImageInfoLoadSetsProgress'");
    target.mImageInfoSetsMsg = (TextView) finder.findRequiredView(source, R.id.info_sets_msg, "field 'mImageInfoSetsMsg'");
    // Of the four add labels, only the sets and tags ones get click handlers here. The people and
    // pools add views are bound as plain fields.
    view = finder.findRequiredView(source, R.id.sets_label_add, "field 'mSetsAdd' and method 'setsAdd'");
    target.mSetsAdd = (View) view;
    view.setOnClickListener(new SetsAddClickListener(target));
    target.mImagePools = (FlowLayout) finder.findRequiredView(source, R.id.image_pools, "field 'mImagePools'");
    target.mImagePoolsPanel = (View) finder.findRequiredView(source, R.id.image_pools_panel, "field 'mImagePoolsPanel'");
    target.mImageInfoLoadPoolsProgress = (View) finder.findRequiredView(source, R.id.info_loading_pools, "field 'mImageInfoLoadPoolsProgress'");
    target.mImageInfoPoolsMsg = (TextView) finder.findRequiredView(source, R.id.info_pools_msg, "field 'mImageInfoPoolsMsg'");
    target.mPoolsAdd = (View) finder.findRequiredView(source, R.id.pools_label_add, "field 'mPoolsAdd'");
    target.mTags = (FlowLayout) finder.findRequiredView(source, R.id.tags, "field 'mTags'");
    target.mTagsPanel = (View) finder.findRequiredView(source, R.id.tags_panel, "field 'mTagsPanel'");
    view = finder.findRequiredView(source, R.id.tags_label_add, "field 'mTagsAdd' and method 'tagsAdd'");
    target.mTagsAdd = (View) view;
    view.setOnClickListener(new TagsAddClickListener(target));
    target.mTagsInfoMsg = (TextView) finder.findRequiredView(source, R.id.info_tags_msg, "field 'mTagsInfoMsg'");
    target.mImageInfoLoadTagsProgress = (View) finder.findRequiredView(source, R.id.info_loading_tags, "field 'mImageInfoLoadTagsProgress'");
    target.mErrView = (View) finder.findRequiredView(source, R.id.err_msg_view, "field 'mErrView'");
    target.mErrMsg = (TextView) finder.findRequiredView(source, R.id.err_msg, "field 'mErrMsg'");
    // From here on the ids are bound only to handlers and have no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.image_button_comment, "method 'comment'");
    view.setOnClickListener(new CommentClickListener(target));
    view = finder.findRequiredView(source, R.id.image_button_view, "method 'views'");
    view.setOnClickListener(new ViewsClickListener(target));
    view = finder.findRequiredView(source, R.id.image_button_more, "method 'moreActions'");
    view.setOnClickListener(new MoreActionsClickListener(target));
    view = finder.findRequiredView(source, R.id.btn_retry, "method 'getPhotosRetry'");
    view.setOnClickListener(new RetryClickListener2(target));
  }

  /**
   * Drops the references to the bound views. Listeners already attached to those views are not
   * removed here.
   */
  public static void reset(tw.mivetra.flickrbot.viewer.NetworkImageViewActivity target) {
    // The parent reset runs first, matching the order inject used.
    tw.mivetra.flickrbot.viewer.AbsImageViewActivity$$ViewInjector.reset(target);
    target.mBuddyicon = null;
    target.mOwner = null;
    target.mOwnerImageUploadedDate = null;
    target.mImageButtonFav = null;
    target.mImageButtonFavCnt = null;
    target.mImageButtonCommentsCnt = null;
    target.mImageButtonViewCnt = null;
    target.mImageBottomButtonPanel = null;
    target.mImageButtonDL = null;
    target.mImageExif = null;
    target.mImageExifPanel = null;
    target.mLoadExifProgress = null;
    target.mImageInfoPanel = null;
    target.mImageInfoLoadingProgress = null;
    target.mImageLicense = null;
    target.mImageDesc = null;
    target.mImageError = null;
    target.mImageDescPanel = null;
    target.mImageTaken = null;
    target.mImageTakenPanel = null;
    target.mImageTakenLabel = null;
    target.mImagePostedLabel = null;
    target.mImageMoreExif = null;
    target.mImageMoreExifPanel = null;
    target.mImageInfoLoadExifProgress = null;
    target.mImagePeople = null;
    target.mImagePeoplePanel = null;
    target.mImageInfoLoadPeopleProgress = null;
    target.mImageInfoPeopleMsg = null;
    target.mPeopleAdd = null;
    target.mImageSets = null;
    target.mImageSetsPanel = null;
    target.mImageInfoLoadSetsProgress = null;
    target.mImageInfoSetsMsg = null;
    target.mSetsAdd = null;
    target.mImagePools = null;
    target.mImagePoolsPanel = null;
    target.mImageInfoLoadPoolsProgress = null;
    target.mImageInfoPoolsMsg = null;
    target.mPoolsAdd = null;
    target.mTags = null;
    target.mTagsPanel = null;
    target.mTagsAdd = null;
    target.mTagsInfoMsg = null;
    target.mImageInfoLoadTagsProgress = null;
    target.mErrView = null;
    target.mErrMsg = null;
  }
}
