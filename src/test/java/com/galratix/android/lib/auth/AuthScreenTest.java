/*
 * End-to-end checks of the SDK's login, register and withdrawal screens under Robolectric.
 * SignInServiceStub plays the sign-in service and hands out redirect URIs, which the test feeds to
 * AuthActivity as deep links or WebView navigations in place of a real browser. Each test starts a
 * flow through DMMAuthSDK and builds the activity from the intent the SDK started. It then asserts
 * on the Events the listener recorded, the next started intent, or the WebView's last loaded URL.
 * setUp and tearDown give every test a fresh stub service and SDK.
 */
package com.galratix.android.lib.auth;

import static com.galratix.android.lib.auth.AuthTestSupport.await;
import static com.galratix.android.lib.auth.AuthTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import com.galratix.android.lib.auth.AuthTestSupport.Events;
import com.galratix.android.lib.auth.listener.AuthWebViewListener;
import com.galratix.android.lib.auth.stub.SignInServiceStub;
import com.galratix.android.lib.auth.view.AuthWebViewClient;
import com.galratix.android.lib.auth.view.DMMWebView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The SDK's screens, with the run playing the browser and the pages. */
@RunWith(RobolectricTestRunner.class)
public class AuthScreenTest {
    /**
     * The page that the WebView and custom tab flows load; the plain browser flow loads the same
     * page on the other host.
     */
    private static final String LOGIN_PAGE = "https://accounts.com.example/app/service/login/password?client_id="
        + AuthTestSupport.CLIENT;
    private SignInServiceStub service;
    private Application app;
    private ShadowApplication shadowApp;
    private DMMAuthSDK sdk;

    @Before
    public void setUp() throws Exception {
        // A fresh stub service for each test, stopped in tearDown.
        service = AuthTestSupport.startService();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The configuration is set before the SDK object is created on the next line.
        init(AuthTestSupport.KEY, false, true);
        sdk = new DMMAuthSDK(app);
    }

    @After
    public void tearDown() throws Exception {
        AuthActivityObserver.INSTANCE.cancel(); // a failed test leaves no pending login behind
        service.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Takes and removes the next intent the SDK started, then runs the activity through
        // create, start and resume. Call it right after a launch, before any other intent is
        // queued ahead of that one.
        return Robolectric.buildActivity(screen, shadowApp.getNextStartedActivity()).setup();
    }

    private static Intent deepLink(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static WebView webView(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void loginInBrowserEndsWithTokenFromRedirect() throws Exception {
        Events events = new Events();
        // false selects the plain external browser flow.
        sdk.launchLoginScreen(false, events);
        ActivityController<AuthActivity> screen = open(AuthActivity.class);
        // The activity itself starts the browser with a VIEW intent for the login page.
        Intent browser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(LOGIN_PAGE.replace(".com.", ".co.jp."), browser.getDataString());

        // signIn returns the redirect URI a browser would follow; delivering it as a new intent
        // completes the login.
        screen.newIntent(deepLink(service.signIn("user-1")));
        // The token exchange is asynchronous, so the test waits for the first event.
        await(events::any);
        assertEquals("success:" + sdk.getAccessToken(), events.last());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void loginOpensCustomTabOfSupportingBrowser() {
        // One browser is registered that both resolves http VIEW intents and exposes a custom tabs
        // service, so a custom tab can be chosen.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
            Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(
            CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.example.browser"), new ResolveInfo());
        // This variant picks the custom tab: the intent targets that browser's package and carries
        // a session extra.
        sdk.launchLoginScreenForIntent(true, new Events());
        ActivityController<AuthActivity> screen = open(AuthActivity.class);
        Intent tab = shadowApp.getNextStartedActivity();
        assertEquals("com.example.browser", tab.getPackage());
        assertEquals(LOGIN_PAGE, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // Destroyed so that the activity does not outlive the test.
        screen.destroy();
    }

    @Test
    public void loginCancels() throws Exception {
        Events back = new Events();
        sdk.launchLoginScreen(true, back);
        // A back press cancels the login as a user operation.
        open(AuthActivity.class).get().onBackPressed();
        assertEquals("cancel:USER_OPERATION", back.last());

        Events browserClosed = new Events();
        sdk.launchLoginScreen(true, browserClosed);
        // In browser mode, resuming without any redirect means the user came back from the
        // browser, and the login cancels.
        open(AuthActivity.class).pause().resume();
        assertEquals("cancel:USER_OPERATION", browserClosed.last());

        Events otherHost = new Events();
        sdk.launchLoginScreen(true, otherHost);
        // A deep link with the app scheme but a different host cancels instead of being taken as a
        // redirect.
        open(AuthActivity.class).newIntent(deepLink("ayarabu://elsewhere?code=1"));
        assertEquals("cancel:UNKNOWN_HOST", otherHost.last());

        Events denied = new Events();
        sdk.launchLoginScreen(true, denied);
        ActivityController<AuthActivity> screen = open(AuthActivity.class);
        // A redirect that carries error instead of code cancels with NO_AUTH_CODE and closes the
        // screen.
        screen.newIntent(deepLink(AuthTestSupport.REDIRECT + "?error=access_denied"));
        assertEquals("cancel:NO_AUTH_CODE", denied.last());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void loginFallsBackToWebViewWhenNoBrowserAndKeepsToAccountsPages() {
        // Unresolvable intents now fail, so no browser is available and the SDK falls back to its
        // in-app WebView.
        shadowApp.checkActivities(true);
        Events events = new Events();
        sdk.launchLoginScreen(true, events);
        ActivityController<AuthActivity> screen = open(AuthActivity.class);
        WebView page = webView(screen.get(), R.id.auth_web_view);
        assertEquals(LOGIN_PAGE, shadowOf(page).getLastLoadedUrl());
        // Unlike in browser mode, pausing and resuming the WebView screen does not cancel.
        screen.pause().resume();
        assertFalse(events.any());

        String next = "https://accounts.com.example/app/service/next";
        // authsdk-continue carries the next page as an encoded path parameter; a page on the
        // accounts host loads in the WebView.
        screen.newIntent(deepLink("ayarabu://authsdk-continue?path=" + Uri.encode(next)));
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        // A path on another host is not loaded, so the previous page stays, and the login cancels
        // with UNKNOWN_HOST.
        screen.newIntent(deepLink("ayarabu://authsdk-continue?path=" + Uri.encode("https://elsewhere.test/page")));
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        assertEquals("cancel:UNKNOWN_HOST", events.last());
    }

    @Test
    public void loginInWebViewCatchesRedirectAndReportsLoads() throws Exception {
        Events events = new Events();
        // With no custom-tabs browser registered, this variant shows the WebView.
        sdk.launchLoginScreenForIntent(true, events);
        Activity screen = open(AuthActivity.class).get();
        WebView page = webView(screen, R.id.auth_web_view);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(LOGIN_PAGE, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Pages on the accounts host stay in the WebView (false), while the redirect is taken over
        // by the SDK (true).
        assertFalse(client.shouldOverrideUrlLoading(page, LOGIN_PAGE + "&step=2"));
        assertTrue(client.shouldOverrideUrlLoading(page, service.signIn("user-1")));
        await(events::any);
        assertEquals("success:" + sdk.getAccessToken(), events.last());

        List<String> loads = new CopyOnWriteArrayList<>();
        AuthWebViewListener recorder = new AuthWebViewListener() {
            @Override public void onWebViewLoadStart(String url) { loads.add("start " + url); }
            @Override public void onWebViewLoadSuccess(String url) { loads.add("done " + url); }
            @Override public void onWebViewLoadFail(int code, String text, String url) { loads.add(code + " " + url); }
            @Override public void onStartPublishToken() {}
            @Override public void onCompleteLogin(String accessToken) {}
            @Override public void onCancelLogin(com.galratix.android.lib.auth.listener.TokenEventCancelReason r) {}
            @Override public void onFailedLogin(com.galratix.android.lib.auth.model.HttpError e) {}
        };
        // A second client with a recording listener checks that the page callbacks are forwarded
        // in order.
        AuthWebViewClient reporting = new AuthWebViewClient(app, sdk, com.galratix.android.lib.auth.service.ConfigService.INSTANCE.getConfig(), recorder);
        reporting.onPageStarted(page, LOGIN_PAGE, null);
        reporting.onPageFinished(page, LOGIN_PAGE);
        // The four-argument error callback; ERROR_HOST_LOOKUP is -2, the code the listener records
        // below.
        reporting.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "lookup", LOGIN_PAGE);
        assertEquals(List.of("start " + LOGIN_PAGE, "done " + LOGIN_PAGE, "-2 " + LOGIN_PAGE), loads);
    }

    @Test
    public void registerOpensSignupPageInWebView() throws Exception {
        Events events = new Events();
        // The register flow opens the signup page in the WebView, and finishing sign-in there logs
        // the user in just as the login flow does.
        sdk.launchRegisterScreen(true, events);
        Activity screen = open(AuthActivity.class).get();
        WebView page = webView(screen, R.id.auth_web_view);
        assertEquals("https://accounts.com.example/app/welcome/signup/email?client_id=" + AuthTestSupport.CLIENT,
            shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, service.signIn("user-2"));
        await(events::any);
        assertEquals("success:" + sdk.getAccessToken(), events.last());
        // The user id is that of the user whom the stub signed in.
        assertEquals("user-2", sdk.getUserId());
    }

    @Test
    public void resumeFromBrowser() {
        // Clears the queued intents so that the next one surely comes from the activity built
        // below.
        shadowApp.clearNextStartedActivities();
        // Opened by the redirect itself with no login pending, the activity forwards the code to
        // the RESUME activity.
        Robolectric.buildActivity(AuthActivity.class, deepLink(AuthTestSupport.REDIRECT + "?code=abc")).setup();
        Intent resume = shadowApp.getNextStartedActivity();
        assertEquals(AuthTestSupport.RESUME, resume.getComponent().getClassName());
        assertEquals("abc", resume.getStringExtra(DMMAuthSDK.KEY_DMM_AUTH_CODE));

        sdk.launchLoginScreen(true, new Events());
        ActivityController<AuthActivity> screen = open(AuthActivity.class);
        // Discards the browser intent from this launch.
        shadowApp.getNextStartedActivity();
        String next = "https://accounts.com.example/app/service/next";
        screen.newIntent(deepLink("ayarabu://authsdk-continue?path=" + Uri.encode(next)));
        // In browser mode, the continue link opens the next page in the browser rather than in a
        // WebView.
        assertEquals(next, shadowApp.getNextStartedActivity().getDataString());
        screen.destroy();
    }

    @Test
    public void withdrawalPageUrlHandling() throws Exception {
        // Withdrawal needs a logged-in user; login returns the token the stub issued, which is
        // checked at the end.
        String token = AuthTestSupport.login(service, sdk);
        Events events = new Events();
        sdk.withdraw(true, events);
        Activity screen = open(InactivateAccountActivity.class).get();
        DMMWebView page = screen.findViewById(R.id.web_view);
        String withdrawal = "https://accounts.portal.example/settings/inactivate/";
        // The page loads only after an asynchronous step, and by then a secid cookie is present on
        // the portal host.
        await(() -> withdrawal.equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie("https://www.portal.example").contains("secid="));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // A foreign host is taken out of the WebView and opened externally.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.test/help"));
        assertEquals("https://elsewhere.test/help", shadowApp.getNextStartedActivity().getDataString());
        // This portal page is taken out of the WebView here but left in it once the payment page
        // has been visited, so the decision depends on earlier navigation.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.portal-jp.example/top"));
        assertFalse(client.shouldOverrideUrlLoading(page, withdrawal + "payment"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.portal-jp.example/top"));
        // Although unresolved intents now fail, an unknown scheme is still consumed without an
        // exception.
        shadowApp.checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "unhandled:page"));
        // An error on a subresource, not on the main frame, ends nothing and reports no event.
        client.onReceivedError(page, subresource(withdrawal + "logo.png"), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "not found"; }
        });
        assertFalse(events.any());

        // Reaching the complete page withdraws the account: the listener is notified, the SDK logs
        // out, and the stub revokes the token asynchronously.
        client.doUpdateVisitedHistory(page, withdrawal + "complete", false);
        assertEquals("withdrawn", events.last());
        assertFalse(sdk.isAuthorized());
        await(() -> !service.isLive(token));
    }

    private static WebResourceRequest subresource(String url) {
        // A request marked as a subresource, for the error case above.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
    }

    @Test
    public void withdrawalCancels() throws Exception {
        Events notLoggedIn = new Events();
        // With no logged-in user, the screen cancels at once with NO_USER_ID.
        sdk.withdraw(true, notLoggedIn);
        open(InactivateAccountActivity.class);
        assertEquals("cancel:NO_USER_ID", notLoggedIn.last());

        AuthTestSupport.login(service, sdk);
        Events cancelPage = new Events();
        sdk.withdraw(false, cancelPage);
        Activity screen = open(InactivateAccountActivity.class).get();
        WebView page = screen.findViewById(R.id.web_view);
        // The cancel page ends the flow as a user cancel and leaves the login in place.
        shadowOf(page).getWebViewClient()
            .doUpdateVisitedHistory(page, "https://accounts.portal.example/settings/inactivate/cancel", false);
        assertEquals("cancel:USER_OPERATION", cancelPage.last());
        assertTrue(sdk.isAuthorized());
    }
}
