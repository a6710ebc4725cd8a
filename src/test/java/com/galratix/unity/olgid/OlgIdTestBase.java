/*
 * Plays Unity's side and the SDK screens for the plug-in tests, over Robolectric. setUpUnity
 * resets the shared static state (UnityPlayer.currentActivity, the DmmOlgId and DmmOpenSocialApi
 * flags) and builds a plug-in against a fresh GameServer. It then logs out and clears the
 * messages, so every test starts signed out with no messages. The helpers chain: a plug-in call,
 * then startProxy, then screenRequest (the proxy's started intent), then answer or returnFrom, and
 * last() reads the newest message in UnityPlayer.sentMessages.
 */
package com.galratix.unity.olgid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galratix.android.api.opensocial.DmmOpenSocialApi;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.R;
import com.galratix.doa.login.activity.DOALoginActivity;
import com.galratix.unity.olgid.server.GameServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays Unity and the sign-in page for the Unity plug-in tests. */
public abstract class OlgIdTestBase {
    public static final String REDIRECT = "https://game.olgid.example/login/done";
    /**
     * Query of a successful sign-in. finishPage appends it to REDIRECT, giving REDIRECT +
     * "?event=OK&oauth_token=t1&oauth_token_secret=s1&expires_in=3600".
     */
    public static final String SIGNED_IN = "event=OK&oauth_token=t1&oauth_token_secret=s1&expires_in=3600";

    protected GameServer server;
    protected Activity unity;
    protected AndroidPlugin plugin;
    protected ActivityController<OlgIdProxyActivity> proxy;
    /**
     * Shared between openLoginScreen or a test helper and answer(); it must be the intent the
     * current proxy started.
     */
    protected Intent screenRequest;

    @Before
    public void setUpUnity() throws Exception {
        // The server starts first because plugin() needs its URL.
        server = new GameServer();
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        // Unity's activity must be in place before the plug-in is built and called.
        UnityPlayer.currentActivity = unity;
        DmmOlgId.setMaintenance(null);
        DmmOlgId.setUserCheckErrorCode(0);
        DmmOlgId.setPaid(false);
        DmmOpenSocialApi.setPaid(false);
        plugin = plugin("/olgid/validate");
        // The logout's own message is cleared on the next line, so counts and last() in a test see
        // only that test's messages.
        plugin.logout("reset");
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Only the validation path varies; it is joined to this test's GameServer URL.
     */
    protected AndroidPlugin plugin(String validationPath) {
        // the SDK keeps the first plug-in's settings for the process: the same as UnityPluginExample's
        return new AndroidPlugin("Receiver", "example-app", "consumer-key", "consumer-secret", "client-id",
                "client-secret", "secret-key", REDIRECT, "30000", "30000", "false", "false", server.url(validationPath),
                "production", "false", "unity", "1.0.0");
    }

    /** Builds the OlgIdProxyActivity that the plug-in's last call started from Unity's activity. */
    protected OlgIdProxyActivity startProxy() {
        // getNextStartedActivity consumes the intent, so each startProxy must follow exactly one
        // plug-in call that started the proxy.
        proxy = Robolectric.buildActivity(OlgIdProxyActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        return proxy.get();
    }

    /** plugin.login, then the login screen the proxy starts for result. */
    protected DOALoginActivity openLoginScreen() {
        plugin.login("login");
        screenRequest = shadowOf(startProxy()).getNextStartedActivity();
        // The login screen is built from the very intent the proxy asked for, so the test plays
        // that screen.
        return Robolectric.buildActivity(DOALoginActivity.class, screenRequest).setup().get();
    }

    public static WebView page(Activity screen) {
        // The page is assumed to be the first child of login_fragment_area; every page helper
        // depends on that.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.login_fragment_area)).getChildAt(0);
    }

    /** The sign-in page ends by loading the redirect URL with this query. */
    public static void finishPage(Activity screen, String query) {
        WebView page = page(screen);
        // Calls the WebViewClient directly, as if the page had navigated to REDIRECT with the
        // query.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, REDIRECT + "?" + query);
    }

    /** Hands the result the proxy's started activity set back to the proxy; the last message. */
    protected JSONObject answer(int resultCode, Intent data) throws Exception {
        // receiveResult matches the result to screenRequest, the intent the current proxy started.
        shadowOf(proxy.get()).receiveResult(screenRequest, resultCode, data);
        return last();
    }

    protected JSONObject returnFrom(DOALoginActivity screen) throws Exception {
        // Forwards whatever code and intent the login screen set as its result.
        return answer(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    protected JSONObject login(String pageQuery) throws Exception {
        DOALoginActivity screen = openLoginScreen();
        finishPage(screen, pageQuery);
        return returnFrom(screen);
    }

    protected static String lastMethod() {
        // Element 1 of a sent message is the method name and element 2 its JSON; on an empty list
        // get(-1) throws IndexOutOfBoundsException.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[1];
    }

    protected static JSONObject last() throws Exception {
        return new JSONObject(UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[2]);
    }

    /** Runs the main looper (where Volley answers) until Unity has this many messages. */
    protected static JSONObject await(int count) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus a looper run, about 5 s of sleep in all.
        for (int i = 0; i < 500 && UnityPlayer.sentMessages.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout it returns the newest message anyway, so the caller's assertions fail instead
        // of hanging.
        return last();
    }
}
