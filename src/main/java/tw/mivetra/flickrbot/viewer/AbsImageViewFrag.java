/*
 * Base fragment for one pager page that shows a single image. When the activity is created it
 * reads its arguments, shows any bitmap it holds or any cached thumbnail, and starts the
 * subclass's load task. onImageLoaded puts the result in the zoom view or shows one of two error
 * panels. It registers with the host AbsImageViewActivity as an observer while attached, forwards
 * taps to it to toggle the controls, and runs onTapAction for interactive items. The instance is
 * retained across configuration changes, so the bitmap field outlives the views.
 */
package tw.mivetra.flickrbot.viewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.IOException;
import java.util.Observer;

import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.weaklib.Utils;

/**
 * Subclasses supply the load task, image URL, argument parsing and tap behaviour. The held bitmap
 * is owned here and recycled on replacement or destroy.
 */
public abstract class AbsImageViewFrag extends Fragment implements it.sephiroth.android.library.imagezoom.c, Observer {

    @InjectView(R.id.image)
    ImageViewTouch mImageView;

    @InjectView(R.id.video)
    ImageView mVideo;

    @InjectView(R.id.progress_indetermine)
    View mProgressIndetermine;

    @InjectView(R.id.err_msg)
    TextView mErrMsg;

    @InjectView(R.id.err_msg_view)
    View mErrMsgView;

    @InjectView(R.id.thumb_err_msg)
    TextView mThumbErrMsg;

    @InjectView(R.id.thumb_err_msg_view)
    View mThumbErrMsgView;

    /**
     * shown while the image loads over a cached thumbnail.
     */
    @InjectView(R.id.progress_load_image)
    View mProgressLoadImage;

    /**
     * The image currently shown. It survives configuration changes because the instance is
     * retained.
     */
    protected Bitmap bitmap = null;
    protected com.b.a.z cache = null;
    /**
     * Holds only the latest task; reload and onRetry overwrite it, and only that one is cancelled
     * in onDestroy.
     */
    protected AsyncTask<Void, Bitmap, LoadResult> loadTask = null;

    // shows a cached thumbnail if there is one, then starts loading the image
    private void loadImage() {
        String imageUrl = getImageUrl();
        boolean shouldLoad = false;
        boolean showIndeterminate = true;
        // Three cases. With no bitmap and a URL, the chain on the cache is tried and the load
        // always starts. With a held bitmap it is shown again and nothing loads. With neither,
        // only the indeterminate spinner appears and nothing loads.
        if (bitmap == null && imageUrl != null) { // 有 image 时不用 load
            Bitmap b = cache.a(imageUrl).d();
            if (b != null) {
                mImageView.b(b, true);
                showIndeterminate = false;
            }
            // Loading starts whether or not a thumbnail was found; whether one was found only
            // changes which progress view appears.
            shouldLoad = true;
        } else if (bitmap != null) {
            mImageView.b(bitmap, true);
            showIndeterminate = false;
        }

        if (showIndeterminate) {
            mProgressIndetermine.setVisibility(View.VISIBLE);
        }

        if (shouldLoad) {
            // With a thumbnail on screen the small corner progress is used instead of the full
            // spinner, and the task is told with loadImageFromCache true.
            if (!showIndeterminate) {
                mProgressLoadImage.setVisibility(View.VISIBLE);
            }

            loadTask = createLoadTask(!showIndeterminate, false);
            Utils.executeAsyncTask(loadTask);
        }
    }

    /**
     * derived classes should not call cancel(), it is cancelled in
     * {@link #onDestroy()}.
     */
    protected abstract AsyncTask<Void, Bitmap, LoadResult> createLoadTask(
            boolean loadImageFromCache, boolean thumbErrSeen);

    /**
     * hides the thumbnail error message and loads the image again.
     */
    protected void reload() {
        // The second createLoadTask flag is true here, so the task knows the thumbnail error was
        // already shown.
        mThumbErrMsgView.setVisibility(View.GONE);
        loadTask = createLoadTask(false, true);
        Utils.executeAsyncTask(loadTask);
    }

    /**
     * Fills result in place. A null bitmap gives the generic failure text. An IOException gives
     * that text plus " - " and the exception message. size and thumb do not change the outcome.
     */
    protected void loadBitmap(Context context, File imagePath, LoadResult result,
                              int size, boolean thumb) {
        try {
            result.bitmap = MyFlickrApp.getInstance().a(imagePath)
                    .c();
            if (result.bitmap == null) {
                result.errorMessage = context
                        .getString(R.string.msg_fail_to_load);
            }
        } catch (IOException e) {
            result.errorMessage = context.getString(R.string.msg_fail_to_load)
                    + " - " + e.getMessage();
        }
    }

    /**
     * recycles the given bitmap.
     *
     * @param clearView also clear the image view first
     */
    protected void recycleBitmap(Bitmap bitmap, boolean clearView) {
        if (bitmap != null) {
            if (clearView && mImageView != null) {
                // avoid "Canvas: trying to use a recycled bitmap"
                mImageView.setImageBitmap(null);
            }
            bitmap.recycle();
        }
    }

    protected abstract void readArguments(Bundle args);

    /**
     * Called with a task's result on the UI thread path of the subclass task.
     */
    protected void onImageLoaded(LoadResult result) {
        FragmentActivity activity = getActivity();
        // When the fragment is detached or has no activity, nothing is shown. Both the new and the
        // held bitmap are recycled so neither leaks.
        if (isDetached() || activity == null) {
            // free returned bitmap
            recycleBitmap(result.bitmap, true);
            recycleBitmap(bitmap, true);
            bitmap = null;
            return;
        }

        // True only when no thumbnail was on screen. It picks the error panel and is passed to
        // mImageView.b with the new bitmap.
        boolean should_scale = mProgressIndetermine.getVisibility() == View.VISIBLE;
        mProgressIndetermine.setVisibility(View.GONE);
        mProgressLoadImage.setVisibility(View.GONE);
        // Success path: set up zoom and swap in the new bitmap.
        if (result.errorMessage == null) {
            float max_zoom;
            if (result.photoWidth <= result.screenWidth && result.photoHeight <= result.screenHeight) {
                // zoom in
                max_zoom = Math.max(result.screenWidth * 1.0f / result.bitmapWidth, result.screenHeight
                        * 1.0f / result.bitmapHeight);
            } else {
                // zoom out
                max_zoom = Math.max(result.photoWidth * 1.0f / result.bitmapWidth, result.photoHeight
                        * 1.0f / result.bitmapHeight);
            }

            // Interactive items turn off pinch and one-hand scaling so a tap triggers onTapAction
            // instead.
            boolean interactive = isInteractive();
            if (interactive) {
                mImageView.setScaleEnabled(false);
            } else {

                mImageView.setScaleEnabled(true);
            }
            mImageView.setOneHandScaleEnabled(!interactive);
            mImageView.setDefaultMaxZoom(5);
            if (result.bitmap != null) {
                mImageView.b(result.bitmap, should_scale);
                // The old bitmap is recycled without clearing the view, since the view already
                // holds the new one.
                if (bitmap != null) {
                    recycleBitmap(bitmap, false);
                }
                bitmap = result.bitmap;
            }
        } else {
            // With no thumbnail the full error panel with its retry button is shown. Otherwise the
            // error appears over the thumbnail with a tap-to-reload hint, and its view is
            // clickable after onViewCreated.
            if (should_scale) {
                mErrMsgView.setVisibility(View.VISIBLE);
                mErrMsg.setText(result.errorMessage);
            } else {
                mThumbErrMsgView.setVisibility(View.VISIBLE);
                mThumbErrMsg.setText(result.errorMessage
                        + "\n"
                        + getString(R.string.msg_tap_to_reload));
            }
        }
    }

    /**
     * Scaling notifications are ignored.
     */
    @Override
    public void a(boolean scaling) {
    }

    /**
     * Returns true only for interactive items, after running onTapAction. When no app can handle
     * that action, a toast is shown instead of letting ActivityNotFoundException escape.
     */
    @Override
    public boolean a(MotionEvent e) {
        boolean ret;
        if (isInteractive()) {
            try {
                onTapAction();
            } catch (ActivityNotFoundException ex) {
                Utils.toast(getActivity(), R.string.msg_no_available_applications);
            }

            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    protected abstract String getImageUrl();

    /**
     * Always returns true, even when the host is not an AbsImageViewActivity and nothing is
     * toggled.
     */
    @Override
    public boolean b(MotionEvent e) {
        // control the menu
        FragmentActivity activity = getActivity();
        if (activity instanceof AbsImageViewActivity<?>) {
            ((AbsImageViewActivity<?>) activity).toggleControls();
        }
        return true;
    }

    protected abstract boolean isInteractive();

    @Override
    public boolean c(MotionEvent e) {
        // don't care
        return false;
    }

    protected abstract void onTapAction();

    /**
     * Arguments are read before loadImage so that getImageUrl can use them. cache must be set
     * first too, since loadImage reads it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRetainInstance(true); // retain this fragment across configuration changes
        readArguments(getArguments());

        cache = MyFlickrApp.getInstance();
        loadImage();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        // Registers with the host so the activity's notifyObservers reaches this page; onDetach
        // undoes it.
        super.onAttach(activity);
        if (activity instanceof AbsImageViewActivity<?>) {
            ((AbsImageViewActivity<?>) activity).addObserver(this);
        }
    }

    /**
     * Inflates the page and binds views before onViewCreated and onActivityCreated use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.imageview, container, false);
        ButterKnife.inject(this, view);

        // keep the load progress above the navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Resources res = getResources();
            // The system dimension may be absent, and then resId is 0 and the layout is left as
            // is.
            int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                int bottom = res.getDimensionPixelSize(resId);
                int progSize = res.getDimensionPixelSize(R.dimen.image_load_progress_size);
                if (bottom > 0) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Lifts the corner progress above the navigation bar plus one progress size,
                    // for example 48 px + 32 px gives an 80 px bottom margin.
                    lp.setMargins(0, 0, 0, bottom + progSize);
                    mProgressLoadImage.setLayoutParams(lp);
                    mProgressLoadImage.forceLayout();
                }
            }

        }

        return view;
    }

    /**
     * Because the instance is retained, this runs only on final teardown, not on rotation. The
     * running task is cancelled with interrupt, and the bitmap is recycled after clearing the
     * view.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = null;

        recycleBitmap(bitmap, true);
        bitmap = null;
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // After this the view fields are null, so any code still running must not touch them.
        super.onDestroyView();

        // unbind the view. there must be no long time operations that refers to
        // any the views of this fragment.
        ButterKnife.reset(this);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        // Unregisters before the activity reference is lost in super.onDetach.
        FragmentActivity activity = getActivity();
        if (activity instanceof AbsImageViewActivity<?>) {
            ((AbsImageViewActivity<?>) activity).removeObserver(this);
        }
        super.onDetach();
    }

    /**
     * Unlike reload, this path shows the full spinner, since no thumbnail is on screen when the
     * full error panel appears.
     */
    @OnClick(R.id.btn_retry)
    protected void onRetry() {
        mErrMsgView.setVisibility(View.GONE);
        mProgressIndetermine.setVisibility(View.VISIBLE);
        loadTask = createLoadTask(false, true);
        Utils.executeAsyncTask(loadTask);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onViewCreated(android.view.View,
     * android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment receives the zoom view's tap callbacks, and double-tap zoom stays on even
        // for interactive items.
        mImageView.setTapListener(this);
        mImageView.setDoubleTapScaleEnabled(true);
        mThumbErrMsgView.setOnClickListener(new ViewClickListener(this));
    }

}
