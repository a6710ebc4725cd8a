/*
 * Builds a new JavaScript-enabled WebView on each onCreateView and picks the sign-in URL from the
 * DMMRegisterExtraEntity argument. Navigations to URLs beginning with the DmmOlgId settings'
 * redirect URL are intercepted; the token is stored when the event is OK, and the event is then
 * passed to the parent activity. setParentActivity must be called before any redirect or load
 * error, and that activity must implement both LoginEventListener and SdkErrorListener, because
 * the client casts it to each.
 */
package com.galratix.doa.login.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.doa.listener.SdkErrorListener;
import com.galratix.doa.login.parts.LoginEventListener;
import com.galratix.doa.register.parts.DMMRegisterExtraEntity;

/**
 * Shows the sign-in page in a WebView. The page ends by loading the SDK's redirect URL with an
 * {@code event} parameter ("OK" also carries oauth_token, oauth_token_secret and expires_in, which
 * are kept as the signed-in user's token in the SDK's DmmApiAuthToken, as the activity's result
 * carries only errors); the event goes to the parent's {@link LoginEventListener}
 * and the page's load errors to its {@link SdkErrorListener}.
 */
public class LoginFragment extends Fragment {
    /**
     * The general URL is the default, used when no entity is given; the adult URL needs an entity
     * whose isGeneral is false.
     */
    static final String LOGIN_URL_GENERAL = "https://accounts.portal.example/login/";
    static final String LOGIN_URL_ADULT = "https://accounts.portal-jp.example/login/";

    private Activity parentActivity;

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing entity arrives here as null and selects the general URL below.
        DMMRegisterExtraEntity entity = (DMMRegisterExtraEntity) getArguments().getSerializable("DMMRegisterExtraEntity");
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient());
        webView.loadUrl(entity == null || entity.isGeneral() ? LOGIN_URL_GENERAL : LOGIN_URL_ADULT);
        return webView;
    }

    /**
     * A non-static inner class, so it reads parentActivity from the fragment at call time and sees
     * a later setParentActivity.
     */
    private class LoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Read from the DmmOlgId settings on each navigation, not when the WebView is created.
            String redirectUrl = DmmOlgId.getInstance().getSettings().getRedirectUrl();
            // With no redirect URL set, every navigation goes on normally; false lets the WebView
            // follow it.
            if (redirectUrl == null || !url.startsWith(redirectUrl)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String event = uri.getQueryParameter("event");
            // Only OK stores a token; any other event, or a missing one passed on as null, reaches
            // the listener without touching DmmApiAuthToken.
            if ("OK".equals(event)) {
                // A missing expires_in stores 0; a value that is not a decimal long makes
                // Long.parseLong throw NumberFormatException before the listener is called.
                String expiresIn = uri.getQueryParameter("expires_in");
                DmmApiAuthToken.getInstance().setOAuthToken(uri.getQueryParameter("oauth_token"),
                        uri.getQueryParameter("oauth_token_secret"),
                        expiresIn == null ? 0 : Long.parseLong(expiresIn));
            }
            ((LoginEventListener) parentActivity).onEvent(event, null);
            // true keeps the WebView from loading the redirect URL itself.
            return true;
        }

        /**
         * WebView's integer code is passed on as its decimal string, so -6 becomes "-6".
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ((SdkErrorListener) parentActivity).onReceivedError(String.valueOf(errorCode), description, failingUrl);
        }
    }
}
