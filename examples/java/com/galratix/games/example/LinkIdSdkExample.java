/*
 * Runs DmmGamesLinkIdSdk's login as a host app would, under Robolectric, with the platform and
 * game server objects open for the whole try block. The SDK singleton is created before
 * getInstance is called, and login starts DmmGamesLinkIdSdkMainActivity for a result. The test
 * builds that activity from the started intent, plays the store app's auth answer and the profile
 * page, and returns each result to its starter with receiveResult. Finally the host receives the
 * login result, and the SDK's state and the server's links are printed.
 */
package com.galratix.games.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdkMainActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.standin.GameServerStandIn;
import com.galratix.games.standin.GamesPlatformStandIn;
import com.galratix.games.standin.GamesStoreAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host app's part of the games link-ID SDK: createInstance by game id (settings from the
 * manifest's meta-data), then login through the whole flow against the stand-ins, printing the
 * result code and the games id. Run: mvn -B test -Dtest=LinkIdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class LinkIdSdkExample {
    /**
     * Request code given to login; the login screen's result is returned to host under the intent
     * started with it.
     */
    private static final int REQUEST_LOGIN = 1;

    @Test
    public void login() throws Exception {
        try (GamesPlatformStandIn platform = new GamesPlatformStandIn(); GameServerStandIn gameServer = new GameServerStandIn()) {
            // Registers the app with game id 1234, the same id createInstance receives below.
            platform.registerApp("ayarabu-consumer", "ayarabu-consumer-secret", "1234", "com.galratix.games.ayarabu", "GENERAL");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            GamesStoreAppStandIn.install(host);

            // Must run before getInstance on the next line; it is given the application context,
            // not the activity.
            DmmGamesLinkIdSdk.createInstance(host.getApplicationContext(), 1234);
            DmmGamesLinkIdSdk sdk = DmmGamesLinkIdSdk.getInstance();
            System.out.println("SDK version: " + DmmGamesLinkIdSdk.getSdkVersion());
            // login's return value is printed as it comes back; at this point the login screen has
            // only been started, not built.
            System.out.println("login started: " + sdk.login(host, REQUEST_LOGIN, GameServerStandIn.URL));

            // Kept whole so that the login result can be returned to host under the same intent.
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            DmmGamesLinkIdSdkMainActivity login = Robolectric.buildActivity(DmmGamesLinkIdSdkMainActivity.class, started.intent).setup().get();

            // the splash logo shows for 3 s, then the store app's auth screen asks for the result
            runUntil(() -> login.findViewById(com.galratix.games.android.sdk.basement.R.id.splash_logo).isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            GamesPlatformStandIn.Session user = platform.signIn();
            // answerAuth returns a boolean, so runUntil retries it each round until it reports
            // true for this user's session and RESULT_OK.
            runUntil(() -> GamesStoreAppStandIn.answerAuth(login, user, Activity.RESULT_OK));

            // a new user registers a profile on the page the SDK opens; the run does what the page would
            runUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            // The peek above left the queue intact, so this returns the same intent it found.
            ShadowActivity.IntentForResult profile = shadowOf(login).getNextStartedActivityForResult();
            DmmGamesWebViewActivity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, profile.intent).setup().get();
            GamesPlatformStandIn.registerProfile(page);
            // Returns the page's result to the login screen under the intent it started, as
            // Android would when the page finishes.
            shadowOf(login).receiveResult(profile.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

            // Once the login screen is finishing, its result code and intent are set and can be
            // forwarded.
            runUntil(login::isFinishing);
            // Read once and reused, both for forwarding to host and for the printout, which shows
            // RESULT_OK by name and any other code as a number.
            int resultCode = shadowOf(login).getResultCode();
            shadowOf(host).receiveResult(started.intent, resultCode, shadowOf(login).getResultIntent());
            System.out.println("result code: " + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode));
            // Read after host received the result, so they show the state the whole login left.
            System.out.println("logged in: " + sdk.isLoggedIn() + ", games id: " + sdk.getGamesId());
            // Prints what gameServer recorded in links during the run.
            System.out.println("game server linked: " + gameServer.links);
        }
    }

    /**
     * Idles the main looper, tests the condition, then sleeps 20 ms, for up to 1500 rounds (about
     * 30 s plus looper time). If the condition never holds it throws AssertionError.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
