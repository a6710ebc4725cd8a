/*
 * Tests the link-id bridge, which takes an engine object and a function object built from JSON
 * strings and returns a JSON string. Login with a callback target goes through a relay activity.
 * The relay starts the SDK's login screen for a result and forwards the outcome to the engine
 * through UnityPlayer messages. Without a callback target, login starts the SDK screen directly.
 * Each test starts with no SDK singleton and no OpenSocial consumer, so commands that need a login
 * throw until signIn builds that state.
 */
package com.galratix.games.android.bridge.sdk.link.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkBridgeNotInitializationException;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdkMainActivity;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesLinkIdSdkBridgeTest {
    private static final String ENGINE = "{\"gameEngine\":\"unity\",\"callbackTarget\":\"Receiver\"}";
    /**
     * The sdkVersion in this setting comes back from isLoggedIn as "ANDROID_OLGID_UNITY 9.9";
     * gameServerUrl is passed on to the login screen.
     */
    private static final String LOGIN = "{\"sdkCommand\":\"login\",\"setting\":{\"appId\":\"1\",\"consumerKey\":\"key\","
            + "\"consumerSecret\":\"secret\",\"developmentMode\":\"SANDBOX\",\"sdkVersion\":\"9.9\"},"
            + "\"params\":{\"gameServerUrl\":\"https://game.test/link\"}}";

    private Activity unity;

    @Before
    public void setUp() throws Exception {
        // Clears the SDK singleton through reflection, so a login made in one test cannot make
        // another test's "not initialised" checks pass.
        Field instance = DmmGamesLinkIdSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DmmGamesOpenSocialApi.setDefaultConsumer(null);
        UnityPlayer.sentMessages.clear();
        // The bridge starts its activities from UnityPlayer.currentActivity, so the tests read the
        // started intents from this plain activity.
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unity;
    }

    private static JsonObject run(String engine, String kind, String params) {
        JsonObject function = new JsonObject();
        function.addProperty("kind", kind);
        function.add("params", JsonParser.parseString(params));
        // Wraps kind and params into the function object and parses the bridge's reply. Exceptions
        // from execute reach the caller unchanged, which the last test depends on.
        return JsonParser.parseString(new DmmGamesLinkIdSdkBridge().execute(JsonParser.parseString(engine).getAsJsonObject(), function)).getAsJsonObject();
    }

    private static JsonObject sdk(String command) {
        return run(ENGINE, "sdk", "{\"sdkCommand\":\"" + command + "\"}");
    }

    /** What the login flow leaves once the user check passed. */
    private static DmmGamesLinkIdSdk signIn() {
        // Only runs login when no instance exists; login without a callback target creates the
        // instance without starting the relay.
        if (DmmGamesLinkIdSdk.getInstance() == null) {
            run("{\"gameEngine\":\"Unity\"}", "sdk", LOGIN);
        }
        DmmGamesLinkIdSdk sdk = DmmGamesLinkIdSdk.getInstance();
        sdk.setUniqueId("unique");
        sdk.setSecureId("secure");
        sdk.setUserId("1001");
        // The "token" set here is what the OpenSocial test expects as oauth_token in the request
        // header.
        sdk.getConsumer().setTokenWithSecret("token", "token-secret", "1001");
        return sdk;
    }

    /** Login with a callback target: the bridge activity it starts, running the SDK's login screen. */
    private DmmGamesLinkIdSdkBridgeActivity startRelay() {
        // Login must report that it started, and the relay intent is the one sent from the engine
        // activity.
        assertTrue(run(ENGINE, "sdk", LOGIN).get("isLoggedInStarted").getAsBoolean());
        Intent relayIntent = shadowOf(unity).getNextStartedActivityForResult().intent;
        assertEquals(DmmGamesLinkIdSdkBridgeActivity.class.getName(), relayIntent.getComponent().getClassName());
        return Robolectric.buildActivity(DmmGamesLinkIdSdkBridgeActivity.class, relayIntent).setup().get();
    }

    /** Answers the relay's login screen; returns the message the engine got. */
    private static String[] relayResult(DmmGamesLinkIdSdkBridgeActivity relay, int resultCode, Intent data) {
        ShadowActivity.IntentForResult login = shadowOf(relay).getNextStartedActivityForResult();
        assertEquals(DmmGamesLinkIdSdkMainActivity.class.getName(), login.intent.getComponent().getClassName());
        // The relay must have asked the login screen for a result with request code 10000 and
        // passed on the game server URL from LOGIN.
        assertEquals(10000, login.requestCode);
        assertEquals("https://game.test/link", login.intent.getStringExtra("gameServerUrl"));
        shadowOf(relay).receiveResult(login.intent, resultCode, data);
        assertTrue(relay.isFinishing());
        // Each message is target, method and JSON payload; the last one is the reply to this
        // login.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    @Test
    public void isLoggedInFollowsTheSdk() {
        assertFalse(sdk("isLoggedIn").get("isLoggedIn").getAsBoolean());
        signIn();
        JsonObject result = sdk("isLoggedIn");
        assertTrue(result.get("isLoggedIn").getAsBoolean());
        assertEquals("ANDROID_OLGID_UNITY 9.9", result.get("sdkVersion").getAsString());
    }

    @Test
    public void loginRelaysTheResultToTheCallbackTarget() {
        DmmGamesLinkIdSdkBridgeActivity relay = startRelay();
        // Signs in after the relay starts but before it gets its result, so the relay reports a
        // logged-in user.
        signIn();
        String[] message = relayResult(relay, Activity.RESULT_OK, new Intent());
        assertEquals("Receiver", message[0]);
        assertEquals("OnBridgeCallback", message[1]);
        assertTrue(JsonParser.parseString(message[2]).getAsJsonObject().get("isLoggedIn").getAsBoolean());

        // A second login with a signed-in user reports that the user is already logged in and
        // starts nothing.
        JsonObject again = run(ENGINE, "sdk", LOGIN);
        assertTrue(again.get("isAlreadyLoggedIn").getAsBoolean());
        assertFalse(again.get("isLoggedInStarted").getAsBoolean());
    }

    @Test
    public void loginWithoutCallbackTargetStartsTheSdkScreen() {
        run("{\"gameEngine\":\"unity\"}", "sdk", LOGIN);
        assertEquals(DmmGamesLinkIdSdkMainActivity.class.getName(),
                shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginErrorResultsCarryTheExtras() {
        // errorCode, httpStatus and the throwable are copied into the JSON; apiErrorCode is absent
        // because it was not given.
        Intent failed = new Intent().putExtra("errorCode", 1203).putExtra("httpStatus", 503)
                .putExtra("throwable", new IOException("down"));
        JsonObject error = JsonParser.parseString(relayResult(startRelay(), Activity.RESULT_CANCELED, failed)[2]).getAsJsonObject();
        assertEquals(1203, error.get("sdkLoginErrorCode").getAsInt());
        assertEquals(503, error.get("httpStatus").getAsInt());
        assertFalse(error.has("apiErrorCode"));
        assertTrue(error.get("throwable").getAsString().contains("down"));

        // With only apiErrorCode, sdkLoginErrorCode falls back to the FATAL code, and the missing
        // extras are omitted, not sent as null.
        error = JsonParser.parseString(relayResult(startRelay(), Activity.RESULT_CANCELED, new Intent().putExtra("apiErrorCode", 2001))[2]).getAsJsonObject();
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.FATAL.errorCode, error.get("sdkLoginErrorCode").getAsInt());
        assertEquals(2001, error.get("apiErrorCode").getAsInt());
        assertFalse(error.has("httpStatus"));
        assertFalse(error.has("throwable"));
    }

    @Test
    public void loginLeftWithTheBackKeyStillSendsTheError() {
        // A cancel with no data intent still reaches the engine, with the FATAL code.
        JsonObject error = JsonParser.parseString(relayResult(startRelay(), Activity.RESULT_CANCELED, null)[2]).getAsJsonObject();
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.FATAL.errorCode, error.get("sdkLoginErrorCode").getAsInt());
    }

    @Test
    public void getGamesIdGivesTheSignedInUser() {
        signIn();
        assertEquals("1001", sdk("getGamesId").get("gamesId").getAsString());
    }

    @Test
    public void logoutAsksAndClearsTheUser() {
        signIn();
        // logout reports success at once and only asks for confirmation. The first idle shows the
        // dialog, the click confirms it, and the second idle lets the logout take effect before
        // the check.
        assertTrue(sdk("logout").get("success").getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk("isLoggedIn").get("isLoggedIn").getAsBoolean());
    }

    @Test
    public void openSocialApiSendsASignedRequest() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The mock server answers the first request with 201 and this body.
            server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"entry\":{}}"));
            DmmGamesOpenSocialApi.setDefaultConsumer(signIn().getConsumer());
            // Requests use the signed-in consumer and go to the mock server instead of the real
            // endpoint.
            DmmGamesOpenSocialApi.setEndpoint(server.url("/social").toString());

            // The reply passes on the server's status and raw body.
            JsonObject result = run(ENGINE, "openSocialApi", "{\"method\":\"post\",\"path\":\"/rest/activities/@me/@self\",\"body\":{\"title\":\"hi\"}}");
            assertEquals(201, result.get("httpStatus").getAsInt());
            assertEquals("{\"entry\":{}}", result.get("body").getAsString());
            RecordedRequest request = server.takeRequest();
            // The request path is added to the endpoint's own path, and the method is sent in
            // upper case.
            assertEquals("POST /social/rest/activities/@me/@self HTTP/1.1", request.getRequestLine());
            assertEquals("{\"title\":\"hi\"}", request.getBody().readUtf8());
            String authorization = request.getHeader("Authorization");
            // The header must carry the consumer's token and an OAuth signature.
            assertTrue(authorization, authorization.contains("oauth_token=\"token\"") && authorization.contains("oauth_signature="));
        }
    }

    @Test
    public void badRequestsAndMissingLoginThrow() {
        // An unknown kind or an unknown sdkCommand throws a parameter error; params that are not
        // an object, or no params at all, throw a JSON format error.
        assertThrows(DmmGamesBridgeParameterException.class, () -> run(ENGINE, "payment", "{}"));
        assertThrows(DmmGamesBridgeParameterException.class, () -> sdk("purchase"));
        assertThrows(DmmGamesBridgeJsonFormatException.class, () -> run(ENGINE, "sdk", "\"login\""));
        JsonObject noParams = new JsonObject();
        noParams.addProperty("kind", "sdk");
        assertThrows(DmmGamesBridgeJsonFormatException.class,
                () -> new DmmGamesLinkIdSdkBridge().execute(JsonParser.parseString(ENGINE).getAsJsonObject(), noParams));

        // With no SDK instance after setUp, commands that need a signed-in user throw the
        // not-initialised error instead of replying.
        assertThrows(DmmGamesAndroidSdkBridgeNotInitializationException.class, () -> sdk("getGamesId"));
        assertThrows(DmmGamesAndroidSdkBridgeNotInitializationException.class, () -> sdk("logout"));
        assertThrows(DmmGamesAndroidSdkBridgeNotInitializationException.class,
                () -> run(ENGINE, "openSocialApi", "{\"path\":\"/rest/people/@me/@self\"}"));
    }
}
