/*
 * Base full-screen pager activity for browsing images. onCreate prepares the window flags, the
 * hide runnable and the cache. onPostCreate reads the start index, lets the subclass fill the
 * adapter in initData, then wires the pager and shows the first page. Tap handling in the
 * fragments calls toggleControls, which shows the top panel and system bars and schedules them to
 * hide again after five seconds. Attached fragments register as observers, so notifyObservers
 * pushes a Bundle to every page.
 */
package tw.mivetra.flickrbot.viewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import java.util.Observer;

import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

public abstract class AbsImageViewActivity<T> extends FragmentActivity {

    @InjectView(R.id.imageviewer)
    ImageViewPager mViewPager;

    @InjectView(R.id.progress_indetermine)
    View mProgress;

    @InjectView(R.id.image_top_misc_panel)
    View mImageTopMiscPanel;

    @InjectView(R.id.title)
    TextView mTitle;

    /**
     * initData must assign this and pageChangeListener, because onPostCreate hands both to the
     * pager right after it returns.
     */
    protected ListPagerAdapter<T> pagerAdapter = null;
    protected OnPageChangeListener pageChangeListener = null;
    protected com.b.a.z cache = null;
    /**
     * Page to open first, read from the launching intent; 0 when the extra is absent.
     */
    protected int startIndex = 0;
    // bridges state changes from the activity to the attached image fragments
    private final ViewerObservable observable = new ViewerObservable(this);
    private Runnable hideRunnable = null;
    private boolean portrait = true;
    ProgressDialog progressDialog = null;

    /**
     * toggles the visibility of the top panel and the system bars.
     */
    public final void toggleControls() {
        // The panel's visibility is used as the current state, so INVISIBLE counts as hidden and
        // the next call shows the controls.
        if (mImageTopMiscPanel.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    protected final void notifyObservers(Bundle args) {
        // The changed flag is raised before notifying and cleared afterward, so each call delivers
        // args once and leaves the observable unmarked for the next call.
        observable.markChanged();
        observable.notifyObservers(args);
        observable.clearChangedFlag();
    }

    protected final void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    /**
     * decides if the menu should be visible or not.
     */
    protected void setControlsVisible(boolean visible) {
        // A pending auto-hide is always cancelled first, so a hide scheduled by an earlier show
        // cannot fire after this call.
        mViewPager.removeCallbacks(hideRunnable);
        PrefsManager prefs = PrefsManager.getInstance(this);
        // With the hide setting equal to 3, a hide request does nothing at all: the body is
        // skipped, yet the pending hide has already been removed.
        if (prefs.getHideTitleToolbar() != 3
                || visible) {

            final View decor = getWindow().getDecorView();
            int uiOptions = 0;
            // KitKat and later keep content laid out behind the bars and, when hiding, add
            // immersive full-screen flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                //@formatter:off
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (!visible) {
                    uiOptions |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            );
                }
                //@formatter:on
            } else if (Build.VERSION.SDK_INT > 15) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (!visible) {
                    uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }

            } else {
                // Older releases can only dim the bars; showing clears all flags to 0.
                if (!visible) {
                    uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
            }

            if (visible) {
                // Each show restarts a five-second countdown after which hideRunnable hides the
                // controls again.
                mViewPager.postDelayed(hideRunnable, 5000L);
            }

            decor.setSystemUiVisibility(uiOptions);

            if (visible) {
                mImageTopMiscPanel.setVisibility(View.VISIBLE);
            } else {
                mImageTopMiscPanel.setVisibility(View.INVISIBLE);
            }

        }
    }

    protected final void showProgress() {
        // Only one dialog is ever created while the field is non-null; later calls do nothing,
        // even after the dialog was dismissed, because hideProgress keeps the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.msg_processing));
            progressDialog.setOnDismissListener(new DismissListener(this));
            progressDialog.show();
        }
    }

    protected final void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    protected final void hideProgress() {
        // Skipped while the activity is finishing or the dialog is not showing, so the dialog is
        // never dismissed on a closing window.
        if (!isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void cancelHide() {
        mViewPager.removeCallbacks(hideRunnable);
    }

    /**
     * Index 0 needs no scroll, so the pager is shown at once. For any other index the pager first
     * moves there, then ShowPagerRunnable runs. The controls are always shown last, which also
     * starts the auto-hide countdown.
     */
    protected void showInitialPage() {
        if (startIndex == 0) {
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            mViewPager.setCurrentItem(startIndex);
            // wait a little bit till the viewpager data is ready then show it.
            mViewPager.postDelayed(new ShowPagerRunnable(this), 100L);
        }

        setControlsVisible(true);
    }

    /**
     * Called from onPostCreate before the pager is wired; it must fill pagerAdapter and
     * pageChangeListener.
     */
    protected abstract void initData();

    /**
     * Sets the layout flags early so the first layout already extends behind the system bars.
     * hideRunnable must exist before any setControlsVisible call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decor = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            //@formatter:off
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    ;
            //@formatter:on
            decor.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT > 15) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decor.setSystemUiVisibility(uiOptions);
        }

        hideRunnable = new AutoHideRunnable(this);
        cache = MyFlickrApp.getInstance();
    }

    /**
     * Stops a pending auto-hide so it does not run while the activity is paused.
     */
    @Override
    protected void onPause() {
        if (hideRunnable != null) {
            mViewPager.removeCallbacks(hideRunnable);
        }
        super.onPause();
    }

    /**
     * mViewPager must already be bound by a subclass's content setup, since it is used right after
     * initData.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        startIndex = intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_INDEX", 0);

        initData();

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScrollEnabled(true);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(pageChangeListener);

        showInitialPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so it follows orientation changes.
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
