/*
 * Shows a full-screen pager over a list of network photos passed in as JSON, with a header (owner
 * icon, title, upload time), a bottom bar of counts and actions, and info panels for description,
 * EXIF, people, tags, albums and groups. initData reads the photo list, page numbers, user uid and
 * menu index from the intent and builds the pager. showInitialPage may first fetch the next page
 * through loadPhotoInfo, with results going to loadCallback. The per-photo loading, loaded and
 * load-finished callbacks fill the panels, and each ignores results whose photo id is not the
 * photo at startIndex. Follow, favourite, album and gallery actions run through popup menus,
 * dialogs and async tasks whose callback objects hold this activity, and onActivityResult applies
 * what other screens send back.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.mivetra.flickrbot.CommentsListActivity;
import tw.mivetra.flickrbot.ChoiceDialog;
import tw.mivetra.flickrbot.DonateDialogFragment;
import tw.mivetra.flickrbot.Donations;
import tw.mivetra.flickrbot.FlowLayout;
import tw.mivetra.flickrbot.FollowOptionsDialog;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MessageDialogFragment;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.PhotoFavsActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.dao.AllContextsPool;
import tw.mivetra.flickrbot.dao.AllContextsSet;
import tw.mivetra.flickrbot.dao.ExifInfo;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.People;
import tw.mivetra.flickrbot.dao.Person;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.PhotoTag;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.flickrbot.flickr.photo.AllContextsResult;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.flickrbot.task.FavoriteTask;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.FlickrPageTask;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.flickrbot.task.PhotoListTask;
import tw.mivetra.flickrbot.task.PhotoResult;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.flickrbot.text.SpanConverter;
import tw.mivetra.flickrbot.text.UrlSpanMapper;
import tw.mivetra.weaklib.Utils;

/**
 * flickr photos viewer, with view pager. show photo info, exif
 * data and actions
 */
public class NetworkImageViewActivity extends AbsImageViewActivity<Photo>
{

    // keeps requested level for each follow/unfollow
    Map<String, Integer> ownerContactLevels;

    @InjectView (R.id.buddyicon)
    ImageView mBuddyicon;

    @InjectView (R.id.err_msg)
    TextView mErrMsg;

    @InjectView (R.id.err_msg_view)
    View mErrView;

    @InjectView (R.id.image_bottom_button_panel)
    View mImageBottomButtonPanel;

    @InjectView (R.id.image_button_comments_cnt)
    TextView mImageButtonCommentsCnt;

    @InjectView (R.id.image_button_download)
    View mImageButtonDL;

    @InjectView (R.id.image_button_fav)
    ImageView mImageButtonFav;

    @InjectView (R.id.image_button_fav_cnt)
    TextView mImageButtonFavCnt;

    @InjectView (R.id.image_button_view_cnt)
    TextView mImageButtonViewCnt;

    @InjectView (R.id.image_desc)
    TextView mImageDesc;

    @InjectView (R.id.image_desc_panel)
    View mImageDescPanel;

    @InjectView (R.id.image_info_error)
    TextView mImageError;

    @InjectView (R.id.image_exif)
    TextView mImageExif;

    @InjectView (R.id.image_exif_panel)
    ScrollView mImageExifPanel;

    @InjectView (R.id.info_loading_exif)
    View mImageInfoLoadExifProgress;

    @InjectView (R.id.info_loading_people)
    View mImageInfoLoadPeopleProgress;

    @InjectView (R.id.info_loading_pools)
    View mImageInfoLoadPoolsProgress;

    @InjectView (R.id.info_loading_sets)
    View mImageInfoLoadSetsProgress;

    @InjectView (R.id.info_loading_tags)
    View mImageInfoLoadTagsProgress;

    @InjectView (R.id.image_info_loading_progress)
    View mImageInfoLoadingProgress;

    @InjectView (R.id.image_info_panel)
    ScrollView mImageInfoPanel;

    @InjectView (R.id.info_people_msg)
    TextView mImageInfoPeopleMsg;

    @InjectView (R.id.info_pools_msg)
    TextView mImageInfoPoolsMsg;

    @InjectView (R.id.info_sets_msg)
    TextView mImageInfoSetsMsg;

    @InjectView (R.id.image_license)
    TextView mImageLicense;

    @InjectView (R.id.image_more_exif)
    TextView mImageMoreExif;

    @InjectView (R.id.image_more_exif_panel)
    View mImageMoreExifPanel;

    @InjectView (R.id.image_people)
    FlowLayout mImagePeople;

    @InjectView (R.id.image_people_panel)
    View mImagePeoplePanel;

    @InjectView (R.id.image_pools)
    FlowLayout mImagePools;

    @InjectView (R.id.image_pools_panel)
    View mImagePoolsPanel;

    @InjectView (R.id.image_posted_label)
    View mImagePostedLabel;

    @InjectView (R.id.image_sets)
    FlowLayout mImageSets;

    @InjectView (R.id.image_sets_panel)
    View mImageSetsPanel;

    @InjectView (R.id.image_taken)
    TextView mImageTaken;

    @InjectView (R.id.image_taken_label)
    View mImageTakenLabel;

    @InjectView (R.id.image_taken_panel)
    View mImageTakenPanel;

    @InjectView (R.id.image_exif_loading_progress)
    View mLoadExifProgress;

    @InjectView (R.id.owner)
    TextView mOwner;

    @InjectView (R.id.image_uploaded_date)
    TextView mOwnerImageUploadedDate;

    @InjectView (R.id.people_label_add)
    View mPeopleAdd;

    @InjectView (R.id.pools_label_add)
    View mPoolsAdd;

    @InjectView (R.id.sets_label_add)
    View mSetsAdd;

    @InjectView (R.id.tags)
    FlowLayout mTags;

    @InjectView (R.id.tags_label_add)
    View mTagsAdd;

    @InjectView (R.id.info_tags_msg)
    TextView mTagsInfoMsg;

    @InjectView (R.id.tags_panel)
    View mTagsPanel;

    /**
     * photos shown in the pager, passed in the intent extras
     */
    List<Photo> photos = null;

    /**
     * Read from EXTRA_USER_UID in initData and passed as the only argument when loadPhotoInfo
     * executes the page task.
     */
    private String userUid = null;

    /**
     * Set to photos.size() only when initData creates the pager adapter.
     */
    int photoCount = 0;

    /**
     * current page, used for next page requesting
     */
    int page = 0;

    /**
     * Total page count from EXTRA_PAGES. showInitialPage fetches the next page only while page+1
     * does not exceed it.
     */
    int pageCount = 0;

    /**
     * Read from EXTRA_MENU_INDEX. loadPhotoInfo treats 500 specially and passes any other value
     * straight to PhotoListTask.
     */
    private int menuIndex = 0;

    /**
     * Set after super.showInitialPage has run once. From then on, showInitialPage returns at once.
     */
    private boolean nextPageRequested = false;

    /**
     * True when the caller asked for the next page to be fetched before anything is shown.
     * showInitialPage clears it when there is no next page.
     */
    boolean initLoadNextPage = false;

    /**
     * Chooses what getPhotosRetry reloads: the current page when true, page+1 when false. It
     * starts as the inverse of initLoadNextPage.
     */
    boolean useCurrentPage = false;

    /**
     * At most one page task exists: loadPhotoInfo starts a task only while this is null, and
     * onDestroy cancels and clears it.
     */
    protected FlickrPageTask loadTask = null;

    /**
     * These listeners are created once per activity and shared by every popup menu and every
     * inflated tag, person, set and pool view. Each view carries its own data object as its view
     * tag.
     */
    final PopupMenu.OnMenuItemClickListener menuItemListener = new MenuItemClickListener(this);

    final View.OnClickListener tagClickListener = new TagClickListener(this);

    final View.OnClickListener personClickListener = new PersonClickListener(this);

    final View.OnClickListener setClickListener = new SetClickListener(this);

    final View.OnClickListener poolClickListener = new PoolClickListener(this);

    final FlagCallback<PhotoResult> loadCallback = new LoadCallbackImpl(this);

    @Override
    protected void initData()
    {
        // All page state comes from the launching intent. Missing extras fall back to 0, false or
        // null.
        Intent intent = getIntent();

        // The adapter, photo list and page numbers are built only when no adapter exists yet, so a
        // second call keeps the existing list.
        if (pagerAdapter == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            page = intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 0);
            pageCount = intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_PAGES", 0);
            String json = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTOS");
            // photos must be non-null from here on, because getCurrentPhoto and every result
            // callback index into it.
            photos = JsonUtils.photoListFromJson(json);
            photoCount = photos.size();

            pagerAdapter = new PhotoPagerAdapter(fm, photos);
        }

        // A fresh page listener is installed on each call, even when the adapter was kept.
        pageChangeListener = new PhotoPageListener(this);

        // The header and counts are bound here only when the pager opens on the first photo.
        // getCurrentPhoto reads photos at startIndex, so it yields the first entry.
        if (startIndex == 0)
        {
            Photo photo = getCurrentPhoto();
            bindPhotoHeader(photo);
            bindPhotoCounts(photo);
        }

        userUid = intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID");
        menuIndex = intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0);

        initLoadNextPage = intent.getBooleanExtra("tw.mivetra.flickrbot.EXTRA_INIT_LOAD_NEXT_PAGE", false);
        // Example: with EXTRA_INIT_LOAD_NEXT_PAGE true, useCurrentPage is false, and a retry after
        // a failed first load asks for page+1 again instead of the page already shown.
        useCurrentPage = !initLoadNextPage;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The content view must be set before ButterKnife.inject, since every injected id is
        // required and the lookup throws when one is missing.
        setContentView(R.layout.network_imageviewer);

        ButterKnife.inject(this);

        ownerContactLevels = new HashMap<String, Integer>();

        // On API 19 and later, the bottom button bar is lifted by the height of the system
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 19)
        {
            // keep the bottom panel above the navigation bar
            Resources resources = getResources();
            // getIdentifier returns 0 when the system defines no such dimension, which the next
            // check skips.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                int padding = resources.getDimensionPixelSize(resourceId);
                int size = resources.getDimensionPixelSize(R.dimen.image_button_size);
                if (padding > 0)
                {
                    // The bar keeps full width and the image_button_size height, anchored to the
                    // bottom. Example: a 96 px navigation bar gives a 96 px bottom margin, leaving
                    // the bar just above it.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.setMargins(0, 0, 0, padding);
                    mImageBottomButtonPanel.setLayoutParams(params);
                    mImageBottomButtonPanel.forceLayout();
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any running page task with interruption, so its result listener is not left
        // pointing at a destroyed activity.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        loadTask = null;
        super.onDestroy();
    }

    @Override
    protected void setControlsVisible(boolean visible)
    {
        // While an info panel is open, only show requests pass. A hide request is ignored, so the
        // controls stay up over the panel.
        if (!isInfoPanelShown() || visible)
        {
            super.setControlsVisible(visible);
            PrefsManager pm = PrefsManager.getInstance(this);
            // When the hide-title-toolbar preference is 3, hiding leaves the bottom bar as it is;
            // showing always makes it visible. Example: visible=false with preference 3 runs super
            // but does not hide the bar, while preference 2 sets it GONE.
            if (pm.getHideTitleToolbar() != 3 || visible)
            {
                if (visible)
                {
                    mImageBottomButtonPanel.setVisibility(View.VISIBLE);
                }
                else
                {
                    mImageBottomButtonPanel.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * the popup menu on the user buddy icon
     *
     * @param view
     */
    @OnClick (R.id.buddyicon)
    protected void clickOnBuddy(View view)
    {
        // Stops any pending auto-hide while the popup is open. The dismiss listener set below
        // takes over when it closes.
        cancelHide();

        PopupMenu pm = new PopupMenu(this, view);
        pm.inflate(R.menu.people_popupmenu);
        pm.setOnMenuItemClickListener(menuItemListener);
        pm.setOnDismissListener(new MenuDismissListener(this));

        // Follow and unfollow entries are only considered for a logged-in user. A logged-out user
        // gets the menu with its default items only.
        FlickrAccount account = PrefsManager.getInstance(this).getLoggedInUser();
        if (account != null)
        {
            Photo photo = getCurrentPhoto();
            // applies the latest change if exists
            if (ownerContactLevels.size() > 0)
            {
                // A level stored for this owner, keyed by owner id, is written onto the current
                // photo first, so the follow or unfollow choice reflects the latest request
                // instead of the photo's loaded flags.
                Integer level = ownerContactLevels.get(photo.owner);
                if (level != null)
                {
                    applyContactLevel(photo, level);
                }
            }

            // Your own photos get neither entry. For others, contact_iscontact chooses which of
            // the two is made visible.
            if (!account.userId.equals(photo.owner))
            {
                if (photo.contact_iscontact)
                {
                    Menu menu = pm.getMenu();
                    menu.findItem(R.id.menu_unfollow).setVisible(true);
                }
                else
                {
                    Menu menu = pm.getMenu();
                    menu.findItem(R.id.menu_follow).setVisible(true);
                }
            }
        }

        pm.show();
    }

    @OnClick (R.id.image_button_comment)
    protected void comment()
    {
        // The whole current photo goes to the comments screen as JSON.
        Photo photo = getCurrentPhoto();
        Intent intent = new Intent(this, CommentsListActivity.class);
        String json = JsonUtils.toJson(photo);
        intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO", json);
        // 9912 brings back the comment count, which onActivityResult shows on the current photo.
        startActivityForResult(intent, 9912);
    }

    @OnClick (R.id.image_button_download)
    protected void download()
    {
        UploadItem item;
        Photo photo = getCurrentPhoto();

        // getCurrentPhoto is null when startIndex lies past the end of the list.
        if (photo == null)
        {
            return;
        }

        // video not ready, just do nothing
        if (!photo.ready)
        {
            Utils.toast(this, R.string.msg_video_not_ready);
            return;
        }

        // buildDownloadItem always returns a new item, so the null check below only guards changes
        // to it.
        item = buildDownloadItem(photo);

        if (item != null)
        {
            DownloadTask task = new DownloadTask(this, 1, true);
            Utils.executeAsyncTask(task, item);
            String name = item.fileName;
            // A blank title is replaced only in the toast text. item.fileName keeps the original
            // value.
            if (item.fileName == null || item.fileName.trim().length() == 0)
            {
                name = getString(R.string.label_untitled);
            }

            Utils.toast(this, getString(R.string.msg_downloading) + " " + name);
        }
    }

    protected UploadItem buildDownloadItem(Photo photo)
    {
        // download queue fields: folder = photo id, fileName = title, title = owner,
        // dateAdded = media, filePath = url, bucket = owner name
        UploadItem item = new UploadItem();
        item.folder = photo.id;
        item.fileName = photo.title;
        item.title = photo.owner;
        item.dateAdded = photo.media;
        // The source URL comes from FlickrUrls.downloadUrl for the current photo.
        item.filePath = FlickrUrls.downloadUrl(photo);
        // the owner name is only needed by folder modes 1 and 3
        int naming = PrefsManager.getInstance(this).getDownloadFolder();
        // For any other folder mode, bucket is left as the new UploadItem sets it. Example: mode 2
        // gets no owner name.
        if (naming == 1 || naming == 3)
        {
            item.bucket = photo.ownername;
        }
        return item;
    }

    @OnClick (R.id.image_button_more)
    protected void moreActions(View view)
    {
        cancelHide();

        PopupMenu pm = new PopupMenu(this, view);
        pm.inflate(R.menu.viewer_popupmenu);
        // Unlike the buddy popup, this menu gets its own listener object per call instead of the
        // shared menuItemListener.
        pm.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));

        FlickrAccount account = PrefsManager.getInstance(this).getLoggedInUser();
        Menu menu = pm.getMenu();

        // With no logged-in user, the gallery and album entries are hidden and the edit entry
        // keeps its menu default.
        if (account == null)
        {
            menu.findItem(R.id.image_button_add_to_gallery).setVisible(false);
            menu.findItem(R.id.image_button_add_to_set).setVisible(false);
        }
        else
        {
            Photo photo = getCurrentPhoto();
            if (photo != null)
            {
                // The owner sees edit and add-to-album. Another user sees add-to-gallery only for
                // a public photo with safety_level 0. Example: a public photo with safety_level 1
                // shows neither entry.
                if (photo.owner.equals(account.userId))
                {
                    menu.findItem(R.id.image_button_edit).setVisible(true);
                    menu.findItem(R.id.image_button_add_to_set).setVisible(true);
                }
                else if (photo.safety_level == 0 && photo.ispublic)
                {
                    menu.findItem(R.id.image_button_add_to_gallery).setVisible(true);
                }
            }
        }

        pm.setOnDismissListener(new MenuDismissListener(this));

        pm.show();
    }

    /**
     * Bound to the view-count button so taps on it do nothing.
     */
    @OnClick (R.id.image_button_view)
    final protected void views()
    {
        // nothing to do on tapping the view count
    }

    @Override
    protected void showInitialPage()
    {
        // Before the pager exists there is nothing to show.
        if (mViewPager == null)
        {
            return;
        }

        // After one successful pass, later calls are ignored.
        if (nextPageRequested) return;

        if (initLoadNextPage)
        {
            // Example: page 2 of 3 fetches page 3 before showing anything. Page 3 of 3 has no next
            // page, so the flag is dropped and the current list is shown.
            if (page+1 <= pageCount)
            {
                // wait for success or error
                setControlsVisible(false);
                // The pager is hidden and the progress shown until loadCallback reports success or
                // an error.
                mViewPager.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                loadPhotoInfo(page+1);
                // Returning before nextPageRequested is set lets a later call still reach
                // super.showInitialPage.
                return;
            }
            else
            {
                initLoadNextPage = false;
            }
        }

        super.showInitialPage();
        nextPageRequested = true;
    }

    protected void loadPhotoInfo(int page)
    {
        // While a task is held, further requests, including retries, do nothing.
        if (loadTask == null)
        {
            // Menu index 500 loads the photostream, public photos only when AppConfig says so;
            // every other index is passed to PhotoListTask as is. In both cases the user uid from
            // the intent is the task argument.
            if (getMenuIndex() == 500)
            {
                loadTask = new PhotoListTask(this, page, AppConfig.isPhotostreamOnlyPublic(this));
            }
            else
            {
                loadTask = new PhotoListTask(this, getMenuIndex(), page);
            }
            // The page result, whether photos or an error, is delivered through the shared
            // loadCallback.
            loadTask.setResultListener(loadCallback);
            Utils.executeAsyncTask(loadTask, getUserUid());
        }
    }

    @OnClick (R.id.btn_retry)
    protected void getPhotosRetry()
    {
        // The error view is hidden first. The progress is shown again only in next-page mode,
        // because there the pager stays hidden until a result arrives.
        mErrView.setVisibility(View.GONE);
        if (initLoadNextPage)
        {
            mProgress.setVisibility(View.VISIBLE);
        }

        // Example: with page 4, a retry requests page 4 when useCurrentPage is set and page 5
        // otherwise.
        if (useCurrentPage)
        {
            loadPhotoInfo(page);
        }
        else
        {
            loadPhotoInfo(page+1);
        }
    }

    protected final Photo getCurrentPhoto()
    {
        // Returns null when startIndex is at or past the list size. Example: with 20 photos, index
        // 20 gives null.
        return startIndex >= photos.size() ? null : photos.get(startIndex);
    }

    protected final String getUserUid()
    {
        return userUid;
    }

    protected final int getMenuIndex()
    {
        return menuIndex;
    }

    final void bindPhotoHeader(Photo photo)
    {
        // The owner icon URL is built from the photo's icon farm, icon server and owner id, then
        // loaded into the header through the shared image cache.
        String url = FlickrUrls.iconUrl(photo.iconfarm, photo.iconserver, photo.owner);
        cache.load(url).into(mBuddyicon);

        // A null or whitespace-only title shows the untitled label instead.
        if (photo.title == null || photo.title.trim().length() == 0)
        {
            mTitle.setText(getString(R.string.label_untitled));
        }
        else
        {
            mTitle.setText(photo.title);
        }

        mOwner.setText(getString(R.string.label_by) + " " + photo.ownername);

        // Upload time is shown relative to now, followed by the uploaded label.
        String txt = FlickrUrls.relativeTime(photo.dateupload) + " " + getString(R.string.label_uploaded);
        mOwnerImageUploadedDate.setText(txt);
        mOwnerImageUploadedDate.setVisibility(View.VISIBLE);
    }

    final void bindPhotoCounts(Photo photo)
    {
        // fav
        if (photo.isfavorite)
        {
            mImageButtonFav.setImageResource(R.drawable.ic_action_favorite_on);
        }
        else
        {
            mImageButtonFav.setImageResource(R.drawable.ic_menu_unfav);
        }

        mImageButtonFav.setEnabled(true);

        // Each count is cleared and hidden first, then shown only when above 0 and capped to a
        // fixed width. Example: 12000 faves shows "9999+", 0 faves leaves it hidden and empty.
        mImageButtonFavCnt.setText("");
        mImageButtonFavCnt.setVisibility(View.GONE);
        if (photo.count_faves > 0)
        {
            mImageButtonFavCnt.setVisibility(View.VISIBLE);
        }

        if (photo.count_faves > 9999)
        {
            mImageButtonFavCnt.setText("9999+");
        }
        else
        {
            if (photo.count_faves > 0)
            {
                mImageButtonFavCnt.setText(Integer.toString(photo.count_faves));
            }
        }

        // comment count
        mImageButtonCommentsCnt.setText("");
        mImageButtonCommentsCnt.setVisibility(View.GONE);
        if (photo.count_comments > 0)
        {
            mImageButtonCommentsCnt.setVisibility(View.VISIBLE);
        }

        // Comments are capped at 999, so 1500 shows "999+".
        if (photo.count_comments > 999)
        {
            mImageButtonCommentsCnt.setText("999+");
        }
        else
        {
            if (photo.count_comments > 0)
            {
                mImageButtonCommentsCnt.setText(Integer.toString(photo.count_comments));
            }
        }

        // view count
        mImageButtonViewCnt.setText("");
        mImageButtonViewCnt.setVisibility(View.GONE);
        if (photo.count_views > 0)
        {
            mImageButtonViewCnt.setVisibility(View.VISIBLE);
        }

        // Views are capped at 99999, so 123456 shows "99999+".
        if (photo.count_views > 99999)
        {
            mImageButtonViewCnt.setText("99999+");
        }
        else
        {
            if (photo.count_views > 0)
            {
                mImageButtonViewCnt.setText(Integer.toString(photo.count_views));
            }
        }

        // The download button is only touched when MyFlickrApp.isEnabled(); otherwise it keeps its
        // current visibility.
        if (MyFlickrApp.isEnabled())
        {
            if (photo.candownload)
            {
                mImageButtonDL.setVisibility(View.VISIBLE);
            }
            else
            {
                mImageButtonDL.setVisibility(View.GONE);
            }
        }
    }

    final boolean isInfoPanelShown()
    {
        // Either the info panel or the EXIF panel counts. The back key and setControlsVisible both
        // rely on this.
        return mImageInfoPanel.getVisibility() == View.VISIBLE || mImageExifPanel.getVisibility() == View.VISIBLE;
    }

    @OnClick (R.id.image_button_fav)
    protected void fav()
    {
        // Logged-out users get no action.
        FlickrAccount account = PrefsManager.getInstance(this).getLoggedInUser();
        if (account != null)
        {
            Photo photo = getCurrentPhoto();
            // On your own photo a tap does not toggle favourite. It opens the list of users who
            // faved it, and only when there are any.
            if (photo.owner.equals(account.userId))
            {
                if (photo.count_faves != 0)
                {
                    Intent i = new Intent(this, PhotoFavsActivity.class);
                    i.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
                    i.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE", photo.title);
                    startActivity(i);
                }
                return;
            }

            // The request is the opposite of the current state. FavCallback receives both the
            // photo and that requested state.
            boolean action = !photo.isfavorite;
            showProgress();
            FavoriteTask task = new FavoriteTask(this, action);
            task.setResultListener(new FavCallback(this, photo, action));
            Utils.executeAsyncTask(task, photo.id);
        }
    }

    @OnLongClick ({ R.id.image_button_fav, R.id.image_button_fav_cnt })
    protected boolean favCntClick()
    {
        Photo photo = getCurrentPhoto();
        // A long press always returns true, consuming the event so no click follows, even when
        // there are no faves to show.
        if (photo != null && photo.count_faves != 0)
        {
            Intent intent = new Intent(this, PhotoFavsActivity.class);
            intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
            intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE", photo.title);
            startActivity(intent);
        }
        return true;
    }

    final void resetInfoViews()
    {
        // Returns every section of the info panel to an empty, hidden state, including the add
        // buttons and "view more" messages. The loading callbacks then reveal only what applies to
        // the new photo.
        mImageError.setVisibility(View.GONE);

        mImageDescPanel.setVisibility(View.GONE);
        mImageDesc.setText("");

        mImageTakenPanel.setVisibility(View.GONE);
        mImageTaken.setText("");

        mTagsPanel.setVisibility(View.GONE);
        mTags.removeAllViews();
        mTagsAdd.setVisibility(View.GONE);
        mTagsInfoMsg.setVisibility(View.GONE);
        mImageInfoLoadTagsProgress.setVisibility(View.GONE);

        mImagePeoplePanel.setVisibility(View.GONE);
        mImagePeople.removeAllViews();
        mPeopleAdd.setVisibility(View.GONE);

        mImageSetsPanel.setVisibility(View.GONE);
        mImageSets.removeAllViews();
        mSetsAdd.setVisibility(View.GONE);

        mImagePoolsPanel.setVisibility(View.GONE);
        mImagePools.removeAllViews();
        mPoolsAdd.setVisibility(View.GONE);

        mImageMoreExifPanel.setVisibility(View.GONE);
        mImageMoreExif.setText("");

        mImageInfoPeopleMsg.setText("");
        mImageInfoPeopleMsg.setVisibility(View.GONE);

        mImageInfoSetsMsg.setText("");
        mImageInfoSetsMsg.setVisibility(View.GONE);

        mImageInfoPoolsMsg.setText("");
        mImageInfoPoolsMsg.setVisibility(View.GONE);
    }

    final void clearExifText()
    {
        // EXIF text is kept apart from resetInfoViews and cleared by its own call.
        mImageExif.setText("");
    }

    final void hideInfoPanels()
    {
        mImageInfoPanel.setVisibility(View.GONE);
        mImageExifPanel.setVisibility(View.GONE);
        // Closing the panels also re-enables paging between photos.
        mViewPager.setScrollEnabled(true);
    }

    public void onInfoLoading(String photoId)
    {
        Photo photo = getCurrentPhoto();
        // Results are dropped when the user has moved to another photo since the request.
        if (photo.id.equals(photoId))
        {
            // The general spinner gives way to the individual section panels, each with its own
            // spinner, so every section can finish on its own.
            mImageInfoLoadingProgress.setVisibility(View.GONE);
            mImageDescPanel.setVisibility(View.VISIBLE);
            mImageMoreExifPanel.setVisibility(View.VISIBLE);
            mImagePeoplePanel.setVisibility(View.VISIBLE);
            mImageSetsPanel.setVisibility(View.VISIBLE);
            mImagePoolsPanel.setVisibility(View.VISIBLE);
            mTagsPanel.setVisibility(View.VISIBLE);

            mImageInfoLoadPeopleProgress.setVisibility(View.VISIBLE);
            mImageInfoLoadSetsProgress.setVisibility(View.VISIBLE);
            mImageInfoLoadPoolsProgress.setVisibility(View.VISIBLE);
            mImageInfoLoadExifProgress.setVisibility(View.VISIBLE);
        }
    }

    public void onExifLoaded(String photoId, ExifInfo exif, boolean moreExif, String error)
    {
        Photo photo = getCurrentPhoto();
        if (photo.id.equals(photoId))
        {
            // Both EXIF spinners are hidden whether the result is an error or data.
            mLoadExifProgress.setVisibility(View.GONE);
            mImageInfoLoadExifProgress.setVisibility(View.GONE);

            // An error is written into whichever EXIF view made the request.
            if (error != null)
            {
                if (moreExif)
                {
                    mImageMoreExif.setText(error);
                }
                else
                {
                    mImageExif.setText(error);
                }
            }
            else if (exif != null)
            {
                // The text is built as simple HTML with white labels and grey values. Every field
                // after the camera starts with a line break, and fields that are null are skipped.
                String text = "";

                // camera
                if (exif.camera != null)
                {
                    text += "<font color='#FFFFFF'>" + getString(R.string.label_exif_camera) + "</font>: <font color='#AAAAAA'>" + exif.camera + "</font>";
                }

                if (exif.lensmodel != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_lens_model) + "</font>: <font color='#AAAAAA'>" + exif.lensmodel + "</font>";
                }

                if (exif.exposure != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_exposure) + "</font>: <font color='#AAAAAA'>" + exif.exposure + "</font>";
                }

                if (exif.exposuremode != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_exposure_mode) + "</font>: <font color='#AAAAAA'>" + exif.exposuremode + "</font>";
                }

                if (exif.aperture != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_aperture) + "</font>: <font color='#AAAAAA'>" + exif.aperture + "</font>";
                }

                if (exif.meteringmode != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_metering_mode) + "</font>: <font color='#AAAAAA'>" + exif.meteringmode + "</font>";
                }

                if (exif.focallength != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_focal_length) + "</font>: <font color='#AAAAAA'>" + exif.focallength + "</font>";
                }

                if (exif.iso != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_iso) + "</font>: <font color='#AAAAAA'>" + exif.iso + "</font>";
                }

                if (exif.wb != null)
                {
                    text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_white_balance) + "</font>: <font color='#AAAAAA'>" + exif.wb + "</font>";
                }

                // The "more EXIF" view gets only these basic fields, without GPS or extra entries,
                // and is left unchanged when none are present.
                if (moreExif)
                {
                    if (text.trim().length() > 0)
                    {
                        mImageMoreExif.setText(SpanConverter.convert(Html.fromHtml(text), URLSpan.class, new UrlSpanMapper()));
                        mImageMoreExif.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                else
                {

                    // gps
                    if (exif.latitude != null && exif.longtitude != null)
                    {
                        try
                        {
                            // Latitude and longitude are URL-encoded as UTF-8 and joined with '+',
                            // with apostrophes written as %27 since the href is single-quoted.
                            // Example: "25.03" and "121.56" give place/25.03+121.56.
                            String x = URLEncoder.encode(exif.latitude, "utf8").replace("'", "%27");
                            String y = URLEncoder.encode(exif.longtitude, "utf8").replace("'", "%27");
                            String location = x + "+" + y;
                            text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_gps_location) + "</font>: ";
                            text += "<a href='https://www.google.com/maps/place/" + location + "'><font color='#AAAAAA'>";
                            text += exif.latitude + " " + exif.longtitude + "</font></a>";
                        }
                        catch (UnsupportedEncodingException ignore)
                        {
                            // If the encoding is unavailable, the coordinates are still shown, but
                            // as plain text with no link.
                            text += "<br/><font color='#FFFFFF'>" + getString(R.string.label_exif_gps_location) + "</font>: <font color='#AAAAAA'>";
                            text += exif.latitude + " " + exif.longtitude + "</font>";
                        }
                    }

                    // Extra EXIF entries follow after a blank line. Entries whose value is blank
                    // are skipped.
                    if (exif.others.size() > 0)
                    {
                        text += "<br/>";
                        for (String key : exif.others.keySet())
                        {
                            String value = exif.others.get(key);
                            if (value.trim().length() != 0)
                            {
                                text += "<br/><font color='#FFFFFF'>" + key + "</font>: <font color='#AAAAAA'>" + value + "</font>";
                            }
                        }
                    }

                    // The URL spans created by Html.fromHtml are run through SpanConverter with
                    // UrlSpanMapper, and LinkMovementMethod makes the remaining links tappable.
                    mImageExif.setText(SpanConverter.convert(Html.fromHtml(text), URLSpan.class, new UrlSpanMapper()));
                    mImageExif.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    private void addTagView(LayoutInflater inflater, Photo photo, PhotoTag tag)
    {
        // The photo owner is written onto the tag object itself, which is then stored as the view
        // tag for the shared tagClickListener.
        tag.uid = photo.owner;
        TextView tv = (TextView) inflater.inflate(R.layout.tagview, null);
        tv.setText(tag.raw);
        tv.setTag(tag);
        tv.setOnClickListener(tagClickListener);
        mTags.addView(tv);
    }

    private void addPersonThumb(LayoutInflater inflater, Photo photo, Person person)
    {
        View v = inflater.inflate(R.layout.peopleview, null);
        // Person icon farms are ints, so they are turned into strings for FlickrUrls.iconUrl. The
        // icon loads through the shared cache.
        String buddyImage = FlickrUrls.iconUrl(Integer.toString(person.iconfarm), person.iconserver, person.nsid);
        ImageView iconview = ButterKnife.findById(v, R.id.buddyicon);
        cache.load(buddyImage).into(iconview);
        v.setTag(person);
        v.setOnClickListener(personClickListener);
        mImagePeople.addView(v);
    }

    private void addSetThumb(LayoutInflater inflater, Photo photo, AllContextsSet set)
    {
        // The set, with the photo owner recorded on it, is kept as the view tag for the shared
        // setClickListener.
        set.uid = photo.owner;
        View v = inflater.inflate(R.layout.info_thumbview, null);
        String setImage = FlickrUrls.setCoverUrl(set);
        cache.load(setImage).into((ImageView) v.findViewById(R.id.thumb));
        TextView tv2 = (TextView) v.findViewById(R.id.title);
        tv2.setText(set.title);

        v.setTag(set);
        v.setOnClickListener(setClickListener);
        mImageSets.addView(v);
    }

    private void addPoolThumb(LayoutInflater inflater, Photo photo, AllContextsPool pool)
    {
        pool.uid = photo.owner;
        View v = inflater.inflate(R.layout.info_thumbview, null);
        // The group's icon is built from its own icon farm, server and id, like a user buddy icon.
        String poolImage = FlickrUrls.iconUrl(Integer.toString(pool.iconfarm), pool.iconserver, pool.id);
        cache.load(poolImage).into((ImageView) v.findViewById(R.id.thumb));
        TextView tv2 = (TextView) v.findViewById(R.id.title);
        tv2.setText(pool.title);
        v.setTag(pool);
        v.setOnClickListener(poolClickListener);
        mImagePools.addView(v);
    }

    public void onPeopleLoaded(String photoId, People people)
    {
        final Photo photo = getCurrentPhoto();
        if (photo.id.equals(photoId))
        {
            // This replaces the people row with every person received, without the limit of 9 that
            // onPeopleLoadFinished applies.
            mImagePeople.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (Person person : people.list)
            {
                addPersonThumb(inflater, photo, person);
            }
        }
    }

    public void onPeopleLoadFinished(String photoId, People people, String error)
    {
        Photo photo = getCurrentPhoto();
        if (photo.id.equals(photoId))
        {
            mImageInfoLoadPeopleProgress.setVisibility(View.GONE);

            // An error is shown in the people message line in place of thumbnails.
            if (error != null)
            {
                mImageInfoPeopleMsg.setText(error);
                mImageInfoPeopleMsg.setVisibility(View.VISIBLE);
            }
            else if (people != null)
            {
                FlickrAccount account = PrefsManager.getInstance(this).getLoggedInUser();
                boolean ownByOther = false;
                // A logged-out viewer is treated as someone other than the owner.
                if (account == null)
                {
                    ownByOther = true;
                }
                else
                {
                    ownByOther = !photo.owner.equals(account.userId);
                }

                // the "view more" listener is set only when there are more people
                mImageInfoPeopleMsg.setOnClickListener(null);
                if (people.list.size() > 0)
                {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    int total = 0;
                    for (Person person : people.list)
                    {
                        // At most 9 thumbnails are added. Example: 12 people give 9 thumbnails
                        // plus a "view more" message that opens the full list.
                        if (total + 1 > 9)
                        {
                            break;
                        }
                        addPersonThumb(inflater, photo, person);
                        total++;
                    }

                    if (people.list.size() > 9)
                    {
                        mImageInfoPeopleMsg.setVisibility(View.VISIBLE);
                        mImageInfoPeopleMsg.setText(R.string.label_view_more);
                        mImageInfoPeopleMsg.setOnClickListener(new PeopleMoreClickListener(this, photo));
                    }

                }
                else
                {
                    // With no people, the section is hidden for other users' photos but shows a
                    // "no people" message on your own.
                    if (ownByOther)
                    {
                        mImagePeoplePanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        mImageInfoPeopleMsg.setVisibility(View.VISIBLE);
                        mImageInfoPeopleMsg.setText(R.string.label_photo_no_people);
                    }
                }

                // For the owner, the people add view is set hidden. For others, it stays as
                // resetInfoViews left it.
                if (!ownByOther)
                {
                    mPeopleAdd.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onTagsLoading(String photoId)
    {
        if (getCurrentPhoto().id.equals(photoId))
        {
            // clear previous loaded tags
            mTags.removeAllViews();
            // set msg invisible
            mTagsInfoMsg.setVisibility(View.GONE);
            // set progress visible
            mImageInfoLoadTagsProgress.setVisibility(View.VISIBLE);
        }
    }

    public void onTagsLoaded(String photoId, PhotoInfo photoInfo)
    {
        Photo photo = getCurrentPhoto();
        if (photo.id.equals(photoId))
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            // An empty tag list leaves the row as it is. A non-empty one replaces it with every
            // tag, without a limit.
            if (photoInfo.tags.size() > 0)
            {
                mTags.removeAllViews();
                for (PhotoTag tag : photoInfo.tags)
                {
                    addTagView(inflater, photo, tag);
                }
            }
        }
    }

    public void onTagsLoadFinished(String photoId, PhotoInfo photoInfo, String error)
    {
        Photo photo = getCurrentPhoto();
        if (photo.id.equals(photoId))
        {
            mImageInfoLoadTagsProgress.setVisibility(View.GONE);

            // A tags failure is reported in the panel's general error line, because this same
            // result also carries the description, license and dates.
            if (error != null)
            {
                mImageError.setVisibility(View.VISIBLE);
                mImageError.setText(error);
            }
            else
            {
                mImageDescPanel.setVisibility(View.VISIBLE);

                // description
                if (photoInfo.description.trim().length() > 0)
                {
                    mImageDesc.setText(Html.fromHtml(photoInfo.description));
                    mImageDesc.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else
                {
                    mImageDesc.setText(R.string.label_photo_no_description);
                }

                String[] licenses = getResources().getStringArray(R.array.license_options);

                // The license code indexes the license_options array. Codes above 6 show nothing.
                // Example: license 4 shows licenses[4].
                if (photo.license <= 6)
                {
                    mImageLicense.setText(licenses[photo.license]);
                }
                else
                {
                    mImageLicense.setText("");
                }

                mImageTakenPanel.setVisibility(View.VISIBLE);
                mImageTakenLabel.setVisibility(View.GONE);
                mImagePostedLabel.setVisibility(View.GONE);
                // When the info says to use the posted date, it is formatted and shown under the
                // posted label. Otherwise the taken date string is shown as received, under the
                // taken label.
                if (photoInfo.usePostedDate)
                {
                    mImagePostedLabel.setVisibility(View.VISIBLE);
                    mImageTaken.setText(FlickrUrls.formatDate(photoInfo.datePosted));
                }
                else
                {
                    mImageTakenLabel.setVisibility(View.VISIBLE);
                    mImageTaken.setText(photoInfo.dateTaken);
                }

                FlickrAccount account = PrefsManager.getInstance(this).getLoggedInUser();
                boolean ownByOther = false;
                if (account == null)
                {
                    ownByOther = true;
                }
                else
                {
                    ownByOther = !photo.owner.equals(account.userId);
                }

                // tags
                mTagsInfoMsg.setOnClickListener(null);

                LayoutInflater inflater = LayoutInflater.from(this);
                if (photoInfo.tags.size() > 0)
                {
                    int total = 0;
                    for (PhotoTag tag : photoInfo.tags)
                    {
                        // Only the first 9 tags are shown. For example, 15 tags give 9 views plus
                        // "view more".
                        if (total + 1 > 9)
                        {
                            break;
                        }
                        addTagView(inflater, photo, tag);
                        total++;
                    }

                    if (photoInfo.tags.size() > 9)
                    {
                        mTagsInfoMsg.setVisibility(View.VISIBLE);
                        mTagsInfoMsg.setText(R.string.label_view_more);
                        mTagsInfoMsg.setOnClickListener(new TagsMoreClickListener(this, photo));
                    }

                }
                else
                {

                    // With no tags, other users' photos hide the section, while the owner sees a
                    // "no tags" message.
                    if (ownByOther)
                    {
                        mTagsPanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        mTagsInfoMsg.setVisibility(View.VISIBLE);
                        mTagsInfoMsg.setText(R.string.label_photo_no_tags);
                    }
                }

                // Only the owner gets the add-tags button.
                if (!ownByOther)
                {
                    mTagsAdd.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public void onListLoading(String photoId, boolean sets)
    {
        if (getCurrentPhoto().id.equals(photoId))
        {
            // One call covers either the albums row or the groups row, chosen by sets.
            if (sets)
            {
                mImageSets.removeAllViews();

                mImageInfoSetsMsg.setVisibility(View.GONE);
                mImageInfoLoadSetsProgress.setVisibility(View.VISIBLE);
            }
            else
            {
                mImagePools.removeAllViews();

                mImageInfoPoolsMsg.setVisibility(View.GONE);
                mImageInfoLoadPoolsProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onSetsLoaded(String photoId, AllContextsResult result)
    {
        Photo photo = getCurrentPhoto();

        if (photo.id.equals(photoId))
        {
            LayoutInflater inflater = LayoutInflater.from(this);

            // Replaces the albums row with every album, without a limit.
            mImageSets.removeAllViews();

            for (AllContextsSet set : result.sets)
            {
                addSetThumb(inflater, photo, set);
            }
        }
    }

    public void onSetsLoadFinished(String photoId, AllContextsResult result, String error)
    {
        Photo photo = getCurrentPhoto();

        if (photo.id.equals(photoId))
        {
            // Albums and groups arrive in one result, so both spinners stop together and an error
            // is shown in both sections.
            mImageInfoLoadSetsProgress.setVisibility(View.GONE);
            mImageInfoLoadPoolsProgress.setVisibility(View.GONE);

            if (error != null)
            {
                mImageInfoSetsMsg.setText(error);
                mImageInfoSetsMsg.setVisibility(View.VISIBLE);

                mImageInfoPoolsMsg.setText(error);
                mImageInfoPoolsMsg.setVisibility(View.VISIBLE);
            }
            else if (result != null)
            {
                FlickrAccount account = PrefsManager.getInstance(this).getLoggedInUser();
                boolean ownByOther = false;
                if (account == null)
                {
                    ownByOther = true;
                }
                else
                {
                    ownByOther = !photo.owner.equals(account.userId);
                }

                // sets
                if (!ownByOther)
                {
                    mSetsAdd.setVisibility(View.VISIBLE);
                }

                LayoutInflater inflater = LayoutInflater.from(this);
                if (result.sets.size() > 0)
                {
                    // The row is cleared again before the capped list is added, so albums from
                    // onSetsLoaded are not doubled.
                    mImageSets.removeAllViews();
                    mImageInfoSetsMsg.setVisibility(View.GONE);
                    int total = 0;
                    for (AllContextsSet set : result.sets)
                    {
                        if (total + 1 > 9)
                        {
                            break;
                        }
                        addSetThumb(inflater, photo, set);
                        total++;
                    }

                    if (result.sets.size() > 9)
                    {
                        mImageInfoSetsMsg.setVisibility(View.VISIBLE);
                        mImageInfoSetsMsg.setText(R.string.label_view_more);
                        mImageInfoSetsMsg.setOnClickListener(new SetsMoreClickListener(this, photo));
                    }

                }
                else
                {
                    // With no albums, other users' photos hide the section and the owner sees a
                    // "not in any albums" message.
                    if (ownByOther)
                    {
                        mImageSetsPanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        mImageInfoSetsMsg.setText(R.string.label_photo_not_in_any_albums);
                        mImageInfoSetsMsg.setVisibility(View.VISIBLE);
                    }
                }

                // For the owner, the add-to-group view is set hidden. For others, it stays as
                // resetInfoViews left it.
                if (!ownByOther)
                {
                    mPoolsAdd.setVisibility(View.GONE);
                }

                // pools
                mImageInfoPoolsMsg.setOnClickListener(null);
                if (result.pools.size() > 0)
                {
                    mImagePools.removeAllViews();
                    mImageInfoPoolsMsg.setVisibility(View.GONE);
                    int total = 0;
                    // At most 9 group thumbnails are added. When there are more than 9, a "view
                    // more" message opens the full list.
                    for (AllContextsPool pool : result.pools)
                    {
                        if (total + 1 > 9)
                        {
                            break;
                        }

                        addPoolThumb(inflater, photo, pool);

                        total++;
                    }

                    if (result.pools.size() > 9)
                    {
                        mImageInfoPoolsMsg.setVisibility(View.VISIBLE);
                        mImageInfoPoolsMsg.setText(R.string.label_view_more);
                        mImageInfoPoolsMsg.setOnClickListener(new PoolsMoreClickListener(this, photo));
                    }

                }
                else
                {
                    // Unlike albums, an empty group list always shows its message, whoever owns
                    // the photo.
                    mImageInfoPoolsMsg.setText(R.string.label_photo_not_in_any_groups);
                    mImageInfoPoolsMsg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onPoolsLoaded(String photoId, AllContextsResult result)
    {
        Photo photo = getCurrentPhoto();

        if (photo.id.equals(photoId))
        {
            LayoutInflater inflater = LayoutInflater.from(this);

            // Replaces the groups row with every group, without a limit.
            mImagePools.removeAllViews();

            for (AllContextsPool pool : result.pools)
            {
                addPoolThumb(inflater, photo, pool);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes 4562 and 7822 both return the chosen collection as JSON in
        // EXTRA_CHOOSED_COLLECTION: a photoset for 4562, a gallery for 7822. Code 1359 returns a
        // new title, code 9912 the comment count. Any other code goes to the parent.
        if (requestCode == 4562)
        {
            if (resultCode == RESULT_OK)
            {
                String photoId = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
                String json = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
                // The chosen album and the photo id are passed to addPhotoToSet, which starts the
                // add request.
                Photoset set = JsonUtils.photosetFromJson(json);
                addPhotoToSet(photoId, set);
            }
        }
        else if (requestCode == 7822)
        {
            if (resultCode == RESULT_OK)
            {
                String json = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
                // The chosen gallery and the returned photo id are passed to addPhotoToGallery.
                Gallery gallery = JsonUtils.galleryFromJson(json);
                addPhotoToGallery(data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID"), gallery);
            }
        }
        else if (requestCode == 1359)
        {
            if (resultCode == RESULT_OK)
            {
                String title = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE");
                Photo photo = getCurrentPhoto();

                // The new title is written into the photo object in the pager's list, then the
                // header is rebound.
                photo.title = title;

                bindPhotoHeader(photo);

            }
        }
        else if (requestCode == 9912)
        {
            if (resultCode == RESULT_OK)
            {
                Photo photo = getCurrentPhoto();
                // If the extra is missing, the old count is kept. The count bar is then rebound
                // with the value.
                photo.count_comments = data.getIntExtra("tw.mivetra.flickrbot.EXTRA_COMMENTS_CNT",
                        photo.count_comments);
                bindPhotoCounts(photo);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first closes an open info panel and keeps the user in the viewer.
            if (isInfoPanelShown())
            {
                hideInfoPanels();
            }
            else
            {
                Photo photo = getCurrentPhoto();
                // Without a current photo, the default back handling runs.
                if (photo == null)
                {
                    handled = super.onKeyDown(keyCode, event);
                }
                else
                {
                    // return the current photo and page to the caller
                    Intent intent = new Intent();
                    // The caller receives the photo on screen and the page number, which may have
                    // advanced if a next page was loaded.
                    intent.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
                    intent.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", page);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        else
        {
            // Keys other than back go to the default handling, and its return value is passed on.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @OnClick (R.id.sets_label_add)
    protected void setsAdd()
    {
        // The album choice dialog is opened for the current photo.
        Photo photo = getCurrentPhoto();
        showAddToSetDialog(photo);
    }

    @OnClick (R.id.tags_label_add)
    protected void tagsAdd()
    {
        Photo photo = getCurrentPhoto();
        if (photo != null)
        {
            Bundle bundle = new Bundle();
            // The request is sent to observers as a bundle holding the photo id and message code
            // 8. How it is handled is up to whichever observer receives it.
            bundle.putString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
            bundle.putInt("tw.mivetra.flickrbot.EXTRA_REQEST_MSG", 8);
            notifyObservers(bundle);
        }
    }

    private void addPhotoToGallery(String photoId, Gallery gallery)
    {
        // The progress indicator goes up before the task starts, and GalleryAddCallback is given
        // the gallery.
        showProgress();

        GalleryTask task = new GalleryTask(this, 2);
        task.setResultListener(new GalleryAddCallback(this, gallery));

        // Task arguments are the gallery id, then the photo id.
        Utils.executeAsyncTask(task, gallery.id, photoId);
    }

    private void addPhotoToSet(String photoId, Photoset set)
    {
        showProgress();
        // PhotoRequestCallback keeps the photo id. Task arguments are the album id, then the photo
        // id.
        PhotosetTask task = new PhotosetTask(this, 2);
        task.setResultListener(new PhotoRequestCallback(this, photoId));
        Utils.executeAsyncTask(task, set.id, photoId);
    }

    final void showFeatureDialog(Photo photo)
    {
        // Without the donation app, a donate dialog is shown in place of the follow options. With
        // it, FollowOptionsDialog opens and its callback holds the photo.
        if (!Donations.hasDonationApp((Context) this))
        {
            Bundle args = new Bundle();
            args.putString("tw.mivetra.flickrbot.MSG",
                    getString(R.string.label_donate_feature));

            DonateDialogFragment dialog = new DonateDialogFragment();
            dialog.setArguments(args);
            dialog.setListener(new DonateDismissListener(this));
            // These dialogs use the platform fragment manager, not the support one the pager uses.
            dialog.show(getFragmentManager(), null);
        }
        else
        {
            FollowOptionsDialog dialog = new FollowOptionsDialog();
            dialog.setCallback(new FeatureCallback(this, photo));
            dialog.show(getFragmentManager(), null);
        }
    }

    final void showUnfollowDialog(Photo photo)
    {
        final Photo f = photo;

        // unfollow ?
        String msg = getString(R.string.msg_unfollow_user);
        // The #user# placeholder in the message is replaced with the owner's display name.
        // UnfollowCallback runs only on the positive button.
        msg = msg.replace("#user#", f.ownername);

        MessageDialogFragment dialog = MessageDialogFragment.newInstance(msg);
        dialog.setPositiveListener(new UnfollowCallback(this, f));
        dialog.show(getFragmentManager(), null);
    }

    /**
     * apply the new contact level on photo
     *
     * @param photo
     * @param level
     */
    void applyContactLevel(Photo photo, int level)
    {
        // Every known level first clears the contact flags with unfollow(), then sets only the
        // flags for that level. Example: level 3 leaves iscontact and isfamily true and isfriend
        // false. Levels outside 0 to 4 leave the photo unchanged.
        switch (level)
        {
        case 0:
            // none
            photo.unfollow();
            break;

        case 1:
            // only contact
            photo.unfollow();
            photo.contact_iscontact = true;
            break;

        case 2:
            // contact + friends
            photo.unfollow();
            photo.contact_iscontact = true;
            photo.contact_isfriend = true;
            break;

        case 3:
            // contact + family
            photo.unfollow();
            photo.contact_iscontact = true;
            photo.contact_isfamily = true;
            break;

        case 4:
            // all
            photo.unfollow();
            photo.contact_iscontact = true;
            photo.contact_isfamily = true;
            photo.contact_isfriend = true;
            break;

        default:
            break;
        }
    }

    /**
     * add to set menu in more action
     */
    private void showAddToSetDialog(Photo photo)
    {
        String[] options = getResources().getStringArray(R.array.add_to_set_options);

        Bundle bundle = new Bundle();
        bundle.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", options);

        // The choices come from add_to_set_options, and SetChoiceCallback receives the user's pick
        // along with the photo.
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setArguments(bundle);
        dialog.setListener(new SetChoiceCallback(this, photo));
        dialog.show(getFragmentManager());
    }

    /**
     * add to gallery menu in more action
     */
    final void showAddToGalleryDialog(Photo photo)
    {
        String[] options = getResources().getStringArray(R.array.add_to_gallery_options);

        Bundle bundle = new Bundle();
        bundle.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", options);

        // The gallery picker follows the same pattern with add_to_gallery_options, and
        // GalleryPickerListener receives the pick.
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setArguments(bundle);
        dialog.setListener(new GalleryPickerListener(this, photo));
        dialog.show(getFragmentManager());
    }

}
