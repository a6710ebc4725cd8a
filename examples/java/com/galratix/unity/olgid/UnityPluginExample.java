/*
 * Drives AndroidPlugin as the engine's side would, with GameServer serving the validate and
 * makeRequest paths for the whole try block. Login runs through two activities built from the
 * intents each one started. OlgIdProxyActivity starts DOALoginActivity for a result, and that
 * activity's WebView client is fed a redirect URL carrying event=OK and token values. The calls
 * after login answer through UnityPlayer.sentMessages, so await pumps the main looper until a
 * given total has arrived before the next call.
 */
package com.galratix.unity.olgid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galratix.android.sdk.olgid.R;
import com.galratix.doa.login.activity.DOALoginActivity;
import com.galratix.unity.olgid.server.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Unity's part, under Robolectric: builds the plug-in, logs in through OlgIdProxyActivity and
 * DOALoginActivity (the sign-in page's part is played by loading its redirect URL), calls getOlgId,
 * callMakeRequest and logout, and prints every UnitySendMessage. The game's server is the stand-in
 * GameServer. Run: mvn -B test -Dtest=UnityPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginExample {
    /**
     * Passed to the plugin as its redirect URL and also used as the start of the sign-in result
     * URL fed to the page's client below, so the two strings agree.
     */
    private static final String REDIRECT_URL = "https://game.olgid.example/login/done";

    @Test
    public void run() throws Exception {
        // GameServer is closed when the block ends, after every call that uses its URLs has been
        // awaited.
        try (GameServer server = new GameServer()) {
            // Unity's activity, and the plug-in as Unity's C# side constructs it
            Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
            // Set before the plugin is built; login's first activity is started from this
            // activity, as its shadow's started intent below shows.
            UnityPlayer.currentActivity = unity;
            // The timeouts and flags are passed as strings too, and the validate URL is built on
            // GameServer's own address.
            AndroidPlugin plugin = new AndroidPlugin("OlgIdReceiver", "example-app", "consumer-key",
                    "consumer-secret", "client-id", "client-secret", "secret-key", REDIRECT_URL, "30000",
                    "30000", "false", "false", server.url("/olgid/validate"), "production", "false", "unity",
                    "1.0.0");

            // login only starts OlgIdProxyActivity; the test builds it from that started intent,
            // since Robolectric does not launch it.
            plugin.login("login-1");
            ActivityController<OlgIdProxyActivity> proxy =
                    Robolectric.buildActivity(OlgIdProxyActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
            // Kept whole so DOALoginActivity's result can be returned to the proxy under the same
            // intent.
            ShadowActivity.IntentForResult loginScreen = shadowOf(proxy.get()).getNextStartedActivityForResult();
            ActivityController<DOALoginActivity> screen =
                    Robolectric.buildActivity(DOALoginActivity.class, loginScreen.intent).setup();
            // Expects the WebView as the first child of login_fragment_area; any other view there
            // fails this cast.
            WebView page = (WebView) ((ViewGroup) screen.get().findViewById(R.id.login_fragment_area)).getChildAt(0);
            System.out.println("login page: " + shadowOf(page).getLastLoadedUrl());
            // the user signs in; the page ends by loading the redirect URL
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, REDIRECT_URL
                    + "?event=OK&oauth_token=example-token&oauth_token_secret=example-secret&expires_in=3600");
            // Returns the login screen's result code and intent to the proxy under the intent it
            // started.
            shadowOf(proxy.get()).receiveResult(loginScreen.intent, shadowOf(screen.get()).getResultCode(),
                    shadowOf(screen.get()).getResultIntent());
            // Torn down in reverse order of starting, the login screen before the proxy, as when
            // each finishes.
            screen.pause().stop().destroy();
            proxy.pause().stop().destroy();
            // Read after both activities are destroyed, so these show what the login left behind.
            System.out.println("isLoggedIn: " + plugin.isLoggedIn()
                    + ", expires: " + plugin.getAccessTokenExpirationDate());
            System.out.println("OAuth consumer: " + plugin.getOAuthConsumerAsJson());

            plugin.getOlgId("olgid-1", "{\"server\":\"s1\"}");
            // The count is a running total over sentMessages: 2 here and 3 after callMakeRequest
            // means each of these calls adds one message.
            await(2);
            plugin.callMakeRequest("request-1", "tag-1", server.url("/makeRequest"), null, "{\"action\":\"hello\"}");
            await(3);
            // isLoggedIn is read directly after logout, without an await.
            plugin.logout("logout-1");
            System.out.println("isLoggedIn: " + plugin.isLoggedIn());

            // Lists every message recorded during the run, login's included, each as its three
            // parts.
            for (String[] message : UnityPlayer.sentMessages) {
                System.out.println("UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
            }
        }
    }

    /** Runs the main thread until Unity has received this many messages (Volley answers there). */
    private static void await(int count) throws InterruptedException {
        // Sleeps 10 ms and then idles, for up to 1000 rounds (about 10 s). It returns quietly if
        // the count is never reached, and the run goes on.
        for (int i = 0; i < 1000 && UnityPlayer.sentMessages.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
