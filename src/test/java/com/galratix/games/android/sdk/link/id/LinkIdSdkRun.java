/*
 * Provides the shared setup and helpers that the link-ID SDK tests drive login with. Each test
 * gets a cleared SDK instance, a platform with one registered app, a game server, and a started
 * host activity with the store app installed; the platform and game server are closed after each
 * test. The helpers follow the order login needs: create, then startLogin, then signIn, after
 * which a test waits for a dialog or for the login activity to finish. Everything asynchronous is
 * awaited through runUntil, which pumps the main looper.
 */
package com.galratix.games.android.sdk.link.id;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;
import com.galratix.games.standin.GameServerStandIn;
import com.galratix.games.standin.GamesPlatformStandIn;
import com.galratix.games.standin.GamesStoreAppStandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Runs the host app's part against the stand-ins for the link-ID SDK tests.
 */
abstract class LinkIdSdkRun {
    /**
     * create() fills %s with the development mode. The key, secret and app ID match what
     * startStandIns registers on the platform.
     */
    static final String SETTING = "{\"appId\":\"1234\",\"consumerKey\":\"test-key\",\"consumerSecret\":\"test-secret\","
            + "\"developmentMode\":\"%s\",\"sdkVersion\":\"1.0\"}";

    GamesPlatformStandIn platform;
    GameServerStandIn gameServer;
    Activity host;
    DmmGamesLinkIdSdk sdk;
    /**
     * The SDK's login activity, built by startLogin from the intent the host started; most helpers
     * read their result from it.
     */
    DmmGamesLinkIdSdkMainActivity login;

    /** Forgets the SDK instance, as a new process would. */
    static void newProcess() throws Exception {
        // Clears the static instance field by reflection, so createInstance builds a new instance
        // instead of returning the old one.
        java.lang.reflect.Field instance = DmmGamesLinkIdSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void startStandIns() throws Exception {
        // Runs first, so that no instance from an earlier test survives into this one.
        newProcess();
        platform = new GamesPlatformStandIn();
        platform.registerApp("test-key", "test-secret", "1234", "com.galratix.games.ayarabu", "GENERAL");
        gameServer = new GameServerStandIn();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        GamesStoreAppStandIn.install(host);
    }

    @After
    public void stopStandIns() throws Exception {
        platform.close();
        gameServer.close();
    }

    DmmGamesLinkIdSdk create(String developmentMode) {
        // The setting is parsed from SETTING with Gson and passed together with the game-ID string
        // ANDROID_OLGID_TEST.
        DmmGamesLinkIdSdk.createInstance(host, new Gson().fromJson(String.format(SETTING, developmentMode),
                DmmGamesSdkJsonSetting.class), "ANDROID_OLGID_TEST");
        return sdk = DmmGamesLinkIdSdk.getInstance();
    }

    /** Starts login and waits for the splash's 3 s to pass. */
    void startLogin() {
        sdk.login(host, 1, GameServerStandIn.URL);
        // Robolectric records started activities without launching them, so the login activity is
        // built by hand from the intent the host started for a result.
        login = Robolectric.buildActivity(DmmGamesLinkIdSdkMainActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the splash logo to show, for login to finish, or for a dialog to appear,
        // because error branches may end before the splash ever shows.
        runUntil(() -> login.findViewById(com.galratix.games.android.sdk.basement.R.id.splash_logo).isShown() || login.isFinishing()
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        // Moves the main looper's clock on by the splash's three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Signs in at the store app, answering its auth screen. */
    GamesPlatformStandIn.Session signIn(GamesPlatformStandIn.Session user) {
        // The auth screen is started asynchronously, so runUntil repeats until answerAuth returns
        // true.
        runUntil(() -> GamesStoreAppStandIn.answerAuth(login, user, Activity.RESULT_OK));
        return user;
    }

    /** Registers the user's profile as the profile page's form does. */
    GamesPlatformStandIn.Session registered(GamesPlatformStandIn.Session user) throws Exception {
        // Posts an empty body to the profile register URL with the session's two ID headers, does
        // not follow redirects, and discards the response.
        new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url("https://mobile-api.games.galratix.com/profile/register").post(RequestBody.create(new byte[0]))
                .header("X-Unique-Id", user.uniqueId).header("X-Secure-Id", user.secureId).build()).execute().close();
        return user;
    }

    AlertDialog dialog() {
        // Waits until a dialog has been both created and shown.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(View view) {
        view.performClick();
        // Clears the latest-dialog record, so the next dialog() call waits for a new dialog
        // instead of returning this one again.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the error dialog's button and checks the result's error code and HTTP status. */
    void assertCanceledWith(int errorCode, int httpStatus) {
        // -1 is the value getIntExtra returns when the result has no such extra, so callers pass
        // -1 to mean no status.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        runUntil(login::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(errorCode, shadowOf(login).getResultIntent().getIntExtra("errorCode", -1));
        assertEquals(httpStatus, shadowOf(login).getResultIntent().getIntExtra("httpStatus", -1));
    }

    /**
     * Idles the main looper and then checks the condition, sleeping 20 ms between rounds. After
     * 1500 rounds, about 30 s of sleep in total, it fails with "timed out".
     */
    static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
