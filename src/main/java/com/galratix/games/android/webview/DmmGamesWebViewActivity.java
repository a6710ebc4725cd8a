/*
 * Loads the page URL from the intent into a WebView, with the ids as headers and an extended user
 * agent. The load races against a timeout posted on a Handler. onPageFinished cancels the timeout;
 * if the timeout fires first, the content is swapped for a timeout page whose reload button runs
 * showPage again, rebuilding the WebView. A navigation to the completion path on the page's own
 * host ends the activity with RESULT_OK. Close, back and destroy all remove the pending timeout.
 */
package com.galratix.games.android.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a platform web page (the profile registration) for the signed-in user. The page ends with
 * a navigation to a path ending in "/complete" on its host: RESULT_OK. Close and back give
 * RESULT_CANCELED; a page that doesn't load within the timeout shows the timeout page.
 */
public class DmmGamesWebViewActivity extends Activity {
    /**
     * Path suffix that marks the flow as complete, matched only on the host of pageUrl.
     */
    private static final String COMPLETE_PATH_SUFFIX = "/complete";

    /**
     * Created with the Looper of the thread that creates the activity, so the timeout runs on the
     * thread where views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance, so removeCallbacks cancels exactly what postDelayed scheduled.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            showTimeoutPage();
        }
    };
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept in a field because the completion check compares each navigation's host against it.
        pageUrl = getIntent().getStringExtra("bundlePageUrl");
        showPage();
    }

    private void showPage() {
        setContentView(R_2.layout.activity_webview);
        ((TextView) findViewById(R_2.id.txt_title)).setText(getIntent().getStringExtra("bundlePageTitle"));
        findViewById(R_2.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        WebView webView = findViewById(R_2.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Appends an SDK token and the version from the intent to the default user agent rather
        // than replacing it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                + " DmmGamesSdk/" + getIntent().getStringExtra("bundleSdkVersion"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Only an exact host match with a path ending in the suffix counts. With pageUrl
                // on host h, h/profile/complete finishes the activity, while another host's
                // /complete or h/profile is left to the WebView by returning false.
                if (uri.getHost() != null && uri.getHost().equals(Uri.parse(pageUrl).getHost())
                        && uri.getPath() != null && uri.getPath().endsWith(COMPLETE_PATH_SUFFIX)) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished page, including an error page, cancels the timeout and hides the
                // title progress bar.
                handler.removeCallbacks(timeout);
                findViewById(R_2.id.title_progress).setVisibility(View.GONE);
            }
        });

        Map<String, String> headers = new HashMap<>();
        // These headers are passed with this loadUrl call only.
        headers.put("X-Unique-Id", getIntent().getStringExtra("bundleUniqueId"));
        headers.put("X-Secure-Id", getIntent().getStringExtra("bundleSecureId"));
        webView.loadUrl(pageUrl, headers);
        // The timeout defaults to 30000 ms when the intent gives none; each showPage posts a new
        // one.
        handler.postDelayed(timeout, getIntent().getLongExtra("bundleTimeoutMillis", 30000L));
    }

    /**
     * Replaces the whole content view, which drops the WebView; reload builds a fresh one through
     * showPage.
     */
    private void showTimeoutPage() {
        setContentView(R_2.layout.activity_webview_timeout);
        ((TextView) findViewById(R_2.id.web_view_error_title)).setText(R_2.string.web_view_error_title_timeout);
        ((TextView) findViewById(R_2.id.web_view_error_message)).setText(R_2.string.web_view_error_message_timeout);
        TextView reload = findViewById(R_2.id.web_view_error_button_reload);
        reload.setText(R_2.string.web_view_error_button_reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage();
            }
        });
    }

    /**
     * Removing the timeout first keeps it from swapping views on an activity that is finishing.
     */
    private void cancel() {
        handler.removeCallbacks(timeout);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip cancel, such as the RESULT_OK path, so no timeout runs after
        // destroy.
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
