/*
 * Drives login into each of its failure and side branches and checks the result code, the HTTP
 * status and the extras that the login activity hands back. Config and user-check failures go
 * through faults(), a MockWebServer that replaces the platform and serves whatever the config and
 * userCheck fields hold when each request arrives. The other tests change the platform or game
 * server objects instead. Several tests loop over failures within one SDK instance, starting login
 * again for each case and checking each end through assertCanceledWith.
 */
package com.galratix.games.android.sdk.link.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galratix.games.android.maintenance.R;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.android.webview.R_2;
import com.galratix.games.standin.GameServerStandIn;
import com.galratix.games.standin.GamesPlatformStandIn;
import com.galratix.games.standin.StandInTls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The branches that login rests on: maintenance, config and user check failures, the store
 * app's auth errors, the profile page of an unregistered user, and the game server's failures.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkIdSdkLoginBranchesTest extends LinkIdSdkRun {
    /**
     * A well-formed config answer used by the user-check tests, so that config/get succeeds and
     * every failure comes from user/check alone.
     */
    private static final String CONFIG = "{\"code\":\"OK\",\"result\":{\"site\":\"GENERAL\",\"social_api\":"
            + "\"https://sbx-osapi.games.galratix.com\",\"web_view\":{\"profile\":\"https://p\"},\"titles\":{\"profile\":\"P\"}}}";

    /**
     * Both fields are volatile because the test thread writes them while the MockWebServer's
     * thread reads them in dispatch.
     */
    private volatile MockResponse config;
    private volatile MockResponse userCheck;

    /** A server in the platform's place that answers the config and the user check as the test sets. */
    private MockWebServer faults() throws Exception {
        // The platform is closed before this server starts, so only this server is left to answer
        // on the fixed address and port.
        platform.close();
        MockWebServer server = new MockWebServer();
        // Serves HTTPS using the test TLS socket factory; the false argument turns off
        // tunnel-proxy mode.
        server.useHttps(StandInTls.serverSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routes requests on the encoded path: config/get and user/check get the current
                // field values, and any other path gets an empty JSON object.
                String path = request.getRequestUrl().encodedPath();
                return path.equals("/v1/config/get") ? config : path.equals("/v1/user/check") ? userCheck
                        : new MockResponse().setBody("{}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.3"), 443);
        return server;
    }

    private static MockResponse answer(int status, String body) {
        return new MockResponse().setResponseCode(status).setBody(body);
    }

    /**
     * Waits until the login activity has started another activity for a result, then removes it
     * from the queue so the next call sees the following one.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        runUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        return shadowOf(login).getNextStartedActivityForResult();
    }

    @Test
    public void maintenanceShowsItsMessageThenEndsLogin() {
        // Maintenance is set for the host's package before the SDK is created. Login shows the
        // maintenance message and, once the button is pressed, finishes with 10001.
        platform.setMaintenance("com.galratix.games.ayarabu", "Maintenance", "Back at noon.");
        create("PRODUCTION");
        startLogin();
        AlertDialog dialog = dialog();
        assertEquals("Back at noon.", ((TextView) dialog.findViewById(R.id.maintenance_message)).getText().toString());
        click(dialog.findViewById(R.id.maintenance_button));
        runUntil(login::isFinishing);
        assertEquals(10001, shadowOf(login).getResultIntent().getIntExtra("errorCode", -1));
    }

    @Test
    public void configGetFailuresEndWithTheirErrorCodes() throws Exception {
        try (MockWebServer server = faults()) {
            create("SANDBOX");
            // Each row holds the response status, the body, the expected error code and the
            // expected httpStatus extra. The rows are a 503 HTML page, an empty 200, an NG 401,
            // and an OK answer without a result; that last row expects -1, which is what
            // getIntExtra returns when the result carries no status.
            Object[][] cases = {{503, "<html>busy</html>", 10104, 503}, {200, "", 10105, 200},
                    {401, "{\"code\":\"NG\",\"error_number\":401}", 10106, 401}, {200, "{\"code\":\"OK\"}", 10103, -1}};
            for (Object[] failure : cases) {
                config = answer((int) failure[0], (String) failure[1]);
                startLogin();
                assertCanceledWith((int) failure[2], (int) failure[3]);
            }
            // Only the last case is checked here: its result carries a NullPointerException as the
            // throwable extra.
            assertTrue(shadowOf(login).getResultIntent().getSerializableExtra("throwable") instanceof NullPointerException);
        }
    }

    @Test
    public void userCheckFailuresEndWithTheirErrorCodes() throws Exception {
        try (MockWebServer server = faults()) {
            create("SANDBOX");
            config = answer(200, CONFIG);
            // Each row holds the status, the body and the expected error code; the expected
            // httpStatus is the response status itself.
            Object[][] cases = {{500, "oops", 10304}, {200, "", 10305}, {200, "{\"code\":\"NG\",\"error_number\":1001}", 10306}};
            for (Object[] failure : cases) {
                userCheck = answer((int) failure[0], (String) failure[1]);
                startLogin();
                // Any session will do here, because the user-check answer comes from the test
                // server, not from a registered user.
                signIn(new GamesPlatformStandIn.Session());
                assertCanceledWith((int) failure[2], (int) failure[0]);
            }
            // The last case's NG body carries error_number 1001, and that value comes back as the
            // apiErrorCode extra.
            assertEquals(1001, shadowOf(login).getResultIntent().getIntExtra("apiErrorCode", -1));
        }
    }

    @Test
    public void storeAuthErrorsRetryOnNetworkErrorAndOtherwiseFail() {
        create("SANDBOX");
        startLogin();
        // The store app's result is faked as RESULT_CANCELED with an errorKind extra. A network
        // error makes the SDK show its network error dialog, and pressing OK starts auth again.
        shadowOf(login).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, new Intent().putExtra("errorKind", "network"));
        AlertDialog dialog = dialog();
        assertEquals(login.getString(com.galratix.games.android.auth.R_2.string.error_network_message),
                shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The retried auth comes back with a server errorKind, which is not retried and ends login
        // with 10202.
        shadowOf(login).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, new Intent().putExtra("errorKind", "server"));
        assertCanceledWith(10202, -1);
    }

    @Test
    public void unregisteredUserRegistersOnTheProfilePageOrCancels() throws Exception {
        create("SANDBOX");
        GamesPlatformStandIn.Session user = platform.signIn();
        startLogin();
        signIn(user);
        // The signed-in but unregistered user is sent to the profile page, whose URL is built on
        // the sandbox mobile API host.
        ShadowActivity.IntentForResult profile = nextStarted();
        assertEquals("https://sbx-mobile-api.games.galratix.com/profile", profile.intent.getStringExtra("bundlePageUrl"));
        DmmGamesWebViewActivity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, profile.intent).setup().get();
        // Closing the page without registering passes the page's result code back to login, which
        // then ends with 10401.
        page.findViewById(R_2.id.btn_close).performClick();
        shadowOf(login).receiveResult(profile.intent, shadowOf(page).getResultCode(), null);
        assertCanceledWith(10401, -1);

        // The same user tries again, this time registering through the page's form, and login
        // finishes with RESULT_OK and one link at the game server.
        startLogin();
        signIn(user);
        profile = nextStarted();
        page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, profile.intent).setup().get();
        GamesPlatformStandIn.registerProfile(page);
        shadowOf(login).receiveResult(profile.intent, shadowOf(page).getResultCode(), null);
        runUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(sdk.getGamesId() + "/" + sdk.getGamesId(), gameServer.links.get(0));
    }

    @Test
    public void gameServerUnreachableRetriesAndGameServerErrorEndsLogin() throws Exception {
        create("SANDBOX");
        // With the game server closed, the link request fails, and a dialog whose message ends in
        // 20003 offers a retry.
        gameServer.close();
        startLogin();
        signIn(registered(platform.signIn()));
        AlertDialog dialog = dialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("20003"));
        // A new game server object must exist before the retry button is pressed; exactly one link
        // must be recorded afterwards.
        gameServer = new GameServerStandIn();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        runUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, gameServer.links.size());

        // A cleared instance and a new creation, so the second case does not start from the first
        // case's logged-in instance.
        newProcess();
        create("SANDBOX");
        // A 500 from the game server is not retried: login ends with 20004 and status 500, and the
        // server's body comes back in the body extra.
        gameServer.status = 500;
        startLogin();
        signIn(registered(platform.signIn()));
        assertCanceledWith(20004, 500);
        assertEquals("{\"linked\":\"" + sdk.getGamesId() + "\"}", shadowOf(login).getResultIntent().getStringExtra("body"));
    }
}
