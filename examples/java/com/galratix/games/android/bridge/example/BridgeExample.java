/*
 * Feeds DmmGamesLinkIdSdkBridge.execute one JSON command at a time, as the engine would, and
 * prints each returned string. The login command only starts DmmGamesLinkIdSdkBridgeActivity. The
 * test then builds each activity in the chain from the intent its parent started, and hands each
 * result back up with receiveResult, since Robolectric launches nothing by itself.
 * UnityPlayer.currentActivity must be set before the first execute. runUntil pumps the main looper
 * between checks so that posted work can complete.
 */
package com.galratix.games.android.bridge.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.galratix.games.android.bridge.sdk.link.id.DmmGamesLinkIdSdkBridge;
import com.galratix.games.android.bridge.sdk.link.id.DmmGamesLinkIdSdkBridgeActivity;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdkMainActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.standin.GameServerStandIn;
import com.galratix.games.standin.GamesPlatformStandIn;
import com.galratix.games.standin.GamesStoreAppStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The game engine's part of the bridge (Unity, through the UnityPlayer stand-in): execute() for
 * isLoggedIn, login with a callback target (the bridge activity relays the login result to the
 * engine by UnitySendMessage), getGamesId, one OpenSocial API call and logout, printing each JSON
 * result, against the link-ID SDK's stand-ins. Run: mvn -B test -Dtest=BridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {
    /**
     * Parsed again on every execute call, so every command carries the same engine object.
     */
    private static final String ENGINE = "{\"gameEngine\":\"unity\",\"callbackTarget\":\"LinkIdBridge\"}";
    /**
     * Spliced into the login command as its setting object. Its consumerKey, consumerSecret and
     * appId are the same three values registerApp records below.
     */
    private static final String SETTING = "{\"appId\":\"1234\",\"consumerKey\":\"ayarabu-consumer\","
            + "\"consumerSecret\":\"ayarabu-consumer-secret\",\"developmentMode\":\"PRODUCTION\","
            + "\"environment\":\"PRODUCTION\",\"gameName\":\"Ayarabu\",\"sdkVersion\":\"1.0.0\"}";

    /**
     * One bridge instance serves every command in the order they are executed.
     */
    private final DmmGamesLinkIdSdkBridge bridge = new DmmGamesLinkIdSdkBridge();

    @Test
    public void engine() throws Exception {
        // Both are closed in reverse order when the block ends, including when runUntil throws its
        // AssertionError.
        try (GamesPlatformStandIn platform = new GamesPlatformStandIn(); GameServerStandIn gameServer = new GameServerStandIn()) {
            // Registers the consumer key, secret and app id that SETTING sends, with the app's
            // package name and GENERAL.
            platform.registerApp("ayarabu-consumer", "ayarabu-consumer-secret", "1234", "com.galratix.games.ayarabu", "GENERAL");
            Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
            // Set before any execute; the login command's activity is started from this activity,
            // which is why its started intent is read from unity's shadow below.
            UnityPlayer.currentActivity = unity;
            GamesStoreAppStandIn.install(unity);

            // Asked before login, this prints the logged-out answer; the same command at the end
            // shows the state after logout.
            execute("sdk", "{\"sdkCommand\":\"isLoggedIn\"}");
            execute("sdk", "{\"sdkCommand\":\"login\",\"setting\":" + SETTING
                    + ",\"params\":{\"gameServerUrl\":\"" + GameServerStandIn.URL + "\"}}");

            // the bridge activity that login started runs the SDK's login screen for its result
            DmmGamesLinkIdSdkBridgeActivity relay = Robolectric.buildActivity(DmmGamesLinkIdSdkBridgeActivity.class,
                    shadowOf(unity).getNextStartedActivityForResult().intent).setup().get();
            // Kept whole so that the login result can later be delivered to relay under this same
            // intent.
            ShadowActivity.IntentForResult started = shadowOf(relay).getNextStartedActivityForResult();
            DmmGamesLinkIdSdkMainActivity login = Robolectric.buildActivity(DmmGamesLinkIdSdkMainActivity.class, started.intent).setup().get();
            // The splash logo must be visible first; idleFor then advances the looper clock 3 s so
            // the step posted after the splash can run.
            runUntil(() -> login.findViewById(com.galratix.games.android.sdk.basement.R.id.splash_logo).isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            GamesPlatformStandIn.Session user = platform.signIn();
            // answerAuth returns a boolean, so runUntil retries it each round until it reports
            // true for this user's session and RESULT_OK.
            runUntil(() -> GamesStoreAppStandIn.answerAuth(login, user, Activity.RESULT_OK));
            // peek leaves the queue intact, so the get on the next line returns this same profile
            // intent.
            runUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult profile = shadowOf(login).getNextStartedActivityForResult();
            DmmGamesWebViewActivity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, profile.intent).setup().get();
            GamesPlatformStandIn.registerProfile(page);
            // Returns the page's result code and intent to the login screen under the intent it
            // started, as Android would when the page finishes.
            shadowOf(login).receiveResult(profile.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            // Waiting for isFinishing ensures the login screen's result code and intent are set
            // before they are forwarded to relay.
            runUntil(login::isFinishing);
            // relay gets the login result under the intent it started; the messages it then sends
            // to the engine are read from UnityPlayer.sentMessages below.
            shadowOf(relay).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            // Each entry holds three strings, printed as target.method: payload.
            for (String[] message : UnityPlayer.sentMessages) {
                System.out.println("engine received " + message[0] + "." + message[1] + ": " + message[2]);
            }

            execute("sdk", "{\"sdkCommand\":\"getGamesId\"}");
            execute("openSocialApi", "{\"method\":\"GET\",\"path\":\"/social/rest/people/@me/@self\"}");
            execute("sdk", "{\"sdkCommand\":\"logout\"}");
            // the player confirms the logout dialog
            shadowOf(Looper.getMainLooper()).idle();
            // The idle before this lets logout show its dialog. Clicking the positive button
            // confirms, and the idle after lets that confirmation's work run before isLoggedIn is
            // asked.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Same command as the first, now showing the answer after the confirmed logout.
            execute("sdk", "{\"sdkCommand\":\"isLoggedIn\"}");
        }
    }

    /**
     * Wraps the arguments as {"kind": kind, "params": params}. For example, ("sdk",
     * "{\"sdkCommand\":\"getGamesId\"}") becomes
     * {"kind":"sdk","params":{"sdkCommand":"getGamesId"}}. params must be valid JSON, or
     * JsonParser throws before the bridge is called.
     */
    private void execute(String kind, String params) {
        JsonObject function = new JsonObject();
        function.addProperty("kind", kind);
        function.add("params", JsonParser.parseString(params));
        String result = bridge.execute(JsonParser.parseString(ENGINE).getAsJsonObject(), function);
        System.out.println(kind + " " + params + "\n  -> " + result);
    }

    /**
     * Idles the main looper, then tests the condition, then sleeps 20 ms, for up to 500 rounds
     * (about 10 s). If the condition never holds it throws AssertionError, which ends the test.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
