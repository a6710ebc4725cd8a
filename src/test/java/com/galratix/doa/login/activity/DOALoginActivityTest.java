/*
 * Drives the login activity under Robolectric. It feeds page events and load errors to the
 * activity's WebView client, then checks the result code, the result intent and, through the
 * OlgIdTestBase helpers openLoginScreen and returnFrom, the JSON the proxy reports. screen builds
 * the activity directly, while openLoginScreen is used where the result must reach the proxy.
 */
package com.galratix.doa.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.android.sdk.olgid.R;
import com.galratix.unity.olgid.OlgIdTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DOALoginActivityTest extends OlgIdTestBase {

    /**
     * is_general chooses which site the page loads; the last test shows true and false loading
     * different login URLs.
     */
    private static DOALoginActivity screen(boolean general) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOALoginActivity.class)
                .putExtra("is_general", general);
        return Robolectric.buildActivity(DOALoginActivity.class, intent).setup().get();
    }

    private static void pageError(Activity screen, int code, String description, String url) {
        WebView page = page(screen);
        // Calls the page's WebViewClient directly, as a failed page load would.
        shadowOf(page).getWebViewClient().onReceivedError(page, code, description, url);
    }

    @Test
    public void cancelButtonReturnsCanceledToTheProxy() throws Exception {
        DOALoginActivity screen = openLoginScreen();
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel finishes with RESULT_CANCELED and no data intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
        JSONObject result = returnFrom(screen);
        // The proxy reports a cancel as resultKind 2, and no login follows.
        assertEquals(2, result.getInt("resultKind"));
        assertFalse(plugin.isLoggedIn());
    }

    @Test
    public void recreatedScreenKeepsOnePageThatStillEndsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOALoginActivity.class);
        // recreate() rebuilds the activity. Exactly one page must end up in the area, and that
        // page must still finish the screen.
        DOALoginActivity screen = Robolectric.buildActivity(DOALoginActivity.class, intent).setup().recreate().get();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.login_fragment_area)).getChildCount());
        finishPage(screen, "event=OK");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void eventsGiveResultCodes() {
        // The two arrays are read pairwise: an NG event and an unrecognised query both give
        // RESULT_NG, and with no page error there is no data intent.
        String[] events = {"event=OK", "event=RESPONSE_REQUIRED_REGISTER_MEMBER", "event=NG", "other=1"};
        int[] codes = {Activity.RESULT_OK, DOALoginActivity.RESULT_REQUIRED_REGISTER_MEMBER,
                DOALoginActivity.RESULT_NG, DOALoginActivity.RESULT_NG};
        for (int i = 0; i < events.length; i++) {
            DOALoginActivity screen = screen(true);
            finishPage(screen, events[i]);
            assertTrue(screen.isFinishing());
            assertEquals(events[i], codes[i], shadowOf(screen).getResultCode());
            assertNull(shadowOf(screen).getResultIntent());
        }
    }

    @Test
    public void latestPageErrorRidesAlongAndReachesTheProxy() throws Exception {
        DOALoginActivity screen = screen(true);
        // A page error seen before the finish adds an error_code extra even to an OK result.
        pageError(screen, -2, "host lookup", "https://accounts.portal.example/a");
        finishPage(screen, "event=OK");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("-2", shadowOf(screen).getResultIntent().getStringExtra("error_code"));

        screen = openLoginScreen();
        pageError(screen, -6, "refused", "https://accounts.portal.example/a");
        // Of two errors only the later one is kept, so its URL and code are what the data and the
        // proxy report.
        pageError(screen, -2, "host lookup", "https://accounts.portal.example/b");
        finishPage(screen, "event=NG");
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("https://accounts.portal.example/b", data.getStringExtra("failing_url"));
        JSONObject result = returnFrom(screen);
        assertEquals(3, result.getInt("resultKind"));
        assertEquals("-2", result.getString("errorCode"));
        // The proxy's message must match exactly: the page error description followed by the
        // proxy's own lines.
        assertEquals("host lookup\ninvalid result code, is -854889\nwhen: onActivityResult, method: Login",
                result.getString("errorMessage"));
    }

    @Test
    public void pageBySiteAndOnlyTheRedirectEndsIt() {
        DOALoginActivity screen = screen(false);
        WebView page = page(screen);
        assertEquals("https://accounts.portal-jp.example/login/", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Other URLs return false so the WebView loads them itself, and the screen stays open.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://accounts.portal-jp.example/next"));
        assertFalse(screen.isFinishing());
        assertEquals("https://accounts.portal.example/login/", shadowOf(page(screen(true))).getLastLoadedUrl());
    }
}
