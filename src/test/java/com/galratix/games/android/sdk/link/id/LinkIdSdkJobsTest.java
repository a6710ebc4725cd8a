/*
 * Exercises the link-ID SDK's public entry points from a Robolectric host activity: instance
 * creation, login with terms re-agreement, logout, version strings, the store auth intent, the APK
 * detail request and the usage logs. Each test inherits LinkIdSdkRun's @Before, which gives it a
 * cleared SDK instance, a fresh platform and game server and a started host activity, so the tests
 * do not depend on one another's order. Steps that finish asynchronously are awaited through
 * runUntil, which idles the main looper and polls a condition.
 */
package com.galratix.games.android.sdk.link.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.terms.R_2;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.api.store.optional.GetApkDetailApi;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.standin.GamesPlatformStandIn;
import com.galratix.games.standin.GamesStoreAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.concurrent.Executors;

/**
 * Tests of what a host app does with the SDK, run as a host app runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkIdSdkJobsTest extends LinkIdSdkRun {

    /**
     * Searches the text form of every usage log the platform has recorded. A JSON fragment matches
     * if it appears anywhere, so the key order inside a fragment must match the SDK's output
     * exactly.
     */
    private boolean logged(String json) {
        return platform.usageLogs.toString().contains(json);
    }

    @Test
    public void createInstanceByGameIdReadsTheManifestOnceAndWrapsFailures() {
        // A null setting passed with a game-ID string must fail during creation, and the SDK must
        // wrap the NullPointerException in its initialize exception instead of letting it escape.
        try {
            DmmGamesLinkIdSdk.createInstance(host, null, "ANDROID_OLGID_TEST");
            fail();
        } catch (DmmGamesStoreSdkInitializeException expected) {
            assertTrue(expected.getCause() instanceof NullPointerException);
        }
        // The integer overload does not take its settings from SETTING: the consumer key and
        // endpoint asserted next differ from the ones create() would give.
        DmmGamesLinkIdSdk.createInstance(host, 1234);
        DmmGamesLinkIdSdk first = DmmGamesLinkIdSdk.getInstance();
        assertEquals("ayarabu-consumer", first.getSettings().getConsumerKey());
        assertEquals("https://mobile-api.games.galratix.com", first.getEndpoint().getMobileApiEndpoint());
        assertTrue(DmmGamesHttp.getUserAgent().startsWith("DMM GAMES Android SDK/4.1.0 (Android API 35)"));
        // A second creation, here with SANDBOX settings, must not replace the first instance, so
        // getInstance still returns the same object.
        create("SANDBOX");
        assertSame(first, DmmGamesLinkIdSdk.getInstance());
        // The initialize log arrives asynchronously, so this polls until the platform has recorded
        // the first instance's consumer key.
        runUntil(() -> logged("\"consumer_key\":\"ayarabu-consumer\""));
    }

    @Test
    public void loginChecksTermsAndLinksTheGamesIdAtTheGameServer() throws Exception {
        create("PRODUCTION");
        // With revised terms on the platform, login stops at a re-agreement dialog after sign-in,
        // and confirming that dialog lets login finish.
        platform.reviseTerms("terms-2", "Terms of use", "Revised 2026-12-01", "New article 3.");
        startLogin();
        signIn(registered(platform.signIn()));
        AlertDialog terms = dialog();
        click(terms.findViewById(R_2.id.dialog_terms_re_agreement_confirm_btn));
        runUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(sdk.isLoggedIn());
        // The game server records each link as two slash-joined values. Both equal the games ID
        // here, so an ID of 42 would be recorded as "42/42".
        assertEquals(sdk.getGamesId() + "/" + sdk.getGamesId(), gameServer.links.get(0));
        // After login, the SDK hands its own consumer to the OpenSocial API as the default and
        // sets the API's endpoint to the PRODUCTION host.
        assertSame(sdk.getConsumer(), DmmGamesOpenSocialApi.getDefaultConsumer());
        assertEquals("https://osapi.games.galratix.com", DmmGamesOpenSocialApi.getEndpoint());
    }

    @Test
    public void logoutAfterYesClearsTheUserAndEndsTheProcess() throws Exception {
        create("SANDBOX");
        startLogin();
        signIn(registered(platform.signIn()));
        runUntil(login::isFinishing);
        // logout returns true and shows a confirm dialog while a user is logged in; the user state
        // is cleared only once Yes is pressed.
        assertTrue(sdk.logout(host));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(sdk.isLoggedIn());
        assertNull(sdk.getGamesId());
        // The process is ended after a delay, so the looper clock is moved on one second before
        // checking that Robolectric recorded the kill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // With no user left, a second logout returns false and shows nothing.
        assertFalse(sdk.logout(host));
    }

    @Test
    public void versionLoginStateAndGamesId() {
        // Before any instance exists, the version is the bare number. Afterwards it is prefixed
        // with the instance's type, which is ANDROID_OLGID_NATIVE for the integer overload.
        assertEquals("4.1.0", DmmGamesLinkIdSdk.getSdkVersion());
        DmmGamesLinkIdSdk.createInstance(host, 1234);
        assertEquals("ANDROID_OLGID_NATIVE 4.1.0", DmmGamesLinkIdSdk.getSdkVersion());
        assertFalse(DmmGamesLinkIdSdk.getInstance().isLoggedIn());
        assertNull(DmmGamesLinkIdSdk.getInstance().getGamesId());
    }

    @Test
    public void storeAuthIntentOrInstallPage() {
        // With the store app installed, the intent targets the app's auto-auth activity and
        // carries the referer flag. Once the package is deleted, the same call with true as its
        // last argument gives a view of the download page instead.
        Intent auth = DmmGamesAndroidStoreUtil.getGamesStoreAuthIntent(host, null, false);
        assertEquals("com.galratix.app.store.auth.activity.DmmGameAutoAuthenticationActivity", auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("loginActivityRefererUserOnResult", false));
        shadowOf(host.getPackageManager()).deletePackage("com.galratix.app.store");
        Intent install = DmmGamesAndroidStoreUtil.getGamesStoreAuthIntent(host, null, true);
        assertEquals("https://www.dmm.co.jp/netgame/app/appstore/download.html", install.getDataString());
    }

    @Test
    public void apkDetailIsParsedWithItsRawBody() throws Exception {
        GamesPlatformStandIn.Session user = platform.signIn();
        // The request runs on its own executor and the test blocks on the future, so no looper
        // idling is needed.
        GetApkDetailApi.Response response = new GetApkDetailApi.Request("1234", user.accessToken)
                .execute(Executors.newSingleThreadExecutor()).get();
        assertEquals(200, response.getHttpStatus());
        assertEquals("com.galratix.games.ayarabu", response.get().getPackageName());
        assertEquals(1, response.get().getVersionCode());
        // The raw body is kept alongside the parsed fields, and it holds the app ID as a JSON
        // string.
        assertTrue(response.getRawBody().contains("\"app_id\":\"1234\""));
    }

    @Test
    public void headersAfterANetworkErrorAreEmpty() throws Exception {
        // Closing the platform before the request forces a network error. The response must then
        // report that error and give an empty header map, not a null one.
        platform.close();
        GetApkDetailApi.Response response = new GetApkDetailApi.Request("1234", "token")
                .execute(Executors.newSingleThreadExecutor()).get();
        assertTrue(response.getNetworkError() != null && response.getResponseHeaders().isEmpty());
    }

    @Test
    public void usageLogsOfInitLoginStartAndLoginError() {
        create("SANDBOX");
        startLogin();
        // The store app answers the auth screen with RESULT_CANCELED and no user, and the SDK ends
        // login with error 10201.
        runUntil(() -> GamesStoreAppStandIn.answerAuth(login, null, Activity.RESULT_CANCELED));
        assertCanceledWith(10201, -1);
        // All three fragments must appear: the init entry's type with its sandbox flag, the login
        // start entry, and an INITIALIZE entry that carries the error number.
        runUntil(() -> logged("\"type\":\"ANDROID_OLGID_TEST\",\"is_sandbox\":true") && logged("\"kind\":\"LOGIN_START\"")
                && logged("\"kind\":\"INITIALIZE\",\"error_number\":\"10201\""));
    }
}
