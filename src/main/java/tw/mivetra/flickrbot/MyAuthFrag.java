/*
 * Shows a sign-in page inside a WebView. Once the activity exists, the fragment is retained. If no
 * AuthUrlTask was started and no token or secret is held, it starts one with the indeterminate
 * progress view visible. onViewCreated configures the WebView and hands page and progress events
 * to AuthWebViewClient and AuthWebChromeClient, both built with this fragment. onPause and
 * onResume forward to the WebView, and onDestroyView clears the bound views.
 */
package tw.mivetra.flickrbot;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class MyAuthFrag extends Fragment {

    @InjectView(R.id.webview)
    WebView mWebview;

    @InjectView(R.id.progress)
    ProgressBar mProgress;

    @InjectView(R.id.progress_indetermine)
    View mProgressIndetermine;

    /**
     * Kept across configuration changes with the retained fragment; non-null means the URL request
     * was already started.
     */
    AuthUrlTask authTask = null;
    FlickrLoginTask authSession = null;
    /**
     * Checked with authTask in onActivityCreated; a non-null token or secret prevents starting
     * another AuthUrlTask.
     */
    String oauthToken = null;
    String oauthSecret = null;

    /**
     * Created once per fragment instance and attached to each new WebView in setupWebView.
     */
    final WebViewClient webViewClient = new AuthWebViewClient(this);
    final WebChromeClient webChromeClient = new AuthWebChromeClient(this);

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mWebview.setVerticalScrollbarOverlay(true);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setBlockNetworkImage(false);

        // Clears cached pages and all cookies, so the sign-in page opens without data from an
        // earlier session.
        mWebview.clearCache(true);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);

        mWebview.getSettings().setDisplayZoomControls(false);

        // These file-URL settings exist only from API 16 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);
            mWebview.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        mWebview.setWebViewClient(webViewClient);
        mWebview.setWebChromeClient(webChromeClient);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setRetainInstance(true);
        // setRetainInstance keeps these fields across re-creation, so this guard stops a second
        // task from starting.
        if (authTask == null && oauthToken == null && oauthSecret == null) {
            mProgressIndetermine.setVisibility(View.VISIBLE);
            authTask = new AuthUrlTask(this, getActivity());
            authTask.execute();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.auth, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the three bound fields to null. They must not be used until onCreateView binds them
        // again.
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {
        if (mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        mWebview.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView();
    }
}
