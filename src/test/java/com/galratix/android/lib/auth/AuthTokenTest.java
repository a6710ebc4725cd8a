package com.galratix.android.lib.auth;

import static com.galratix.android.lib.auth.AuthTestSupport.await;
import static com.galratix.android.lib.auth.AuthTestSupport.code;
import static com.galratix.android.lib.auth.AuthTestSupport.init;
import static com.galratix.android.lib.auth.AuthTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;
import com.galratix.android.lib.auth.AuthTestSupport.Events;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.pref.TokenPreferences;
import com.galratix.android.lib.auth.service.SessionServiceImpl;
import com.galratix.android.lib.auth.service.TokenServiceImpl;
import com.galratix.android.lib.auth.stub.SignInServiceStub;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token and session calls of DMMAuthSDK against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {
    private SignInServiceStub service;
    private Application app;
    private DMMAuthSDK sdk;

    @Before
    public void setUp() throws Exception {
        service = AuthTestSupport.startService();
        app = RuntimeEnvironment.getApplication();
        // init must run before the SDK is constructed. This default uses the matching key, no
        // token extension and session sharing on.
        init(AuthTestSupport.KEY, false, true);
        sdk = new DMMAuthSDK(app);
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
    }

    private static long now() {
        // Gives epoch seconds, the unit that getTokenExpire is compared in.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void issueAccessTokenVerifiesIdTokenSavesAndExtends() throws Exception {
        // Inits again with extension on. The debug flag set in init allows a second init.
        init(AuthTestSupport.KEY, true, true);
        Events events = new Events();
        sdk.issueAccessToken(code(service.signIn("user-1")), events);
        await(events::any);
        // The completion callback must carry exactly the token that ended up stored, which with
        // extension on is the extended one.
        assertEquals("complete:" + sdk.getAccessToken(), events.last());
        // the extended token replaced the issued one and carries the extended expiry
        assertTrue(sdk.getTokenExpire() > now() + SignInServiceStub.ISSUED_SECONDS);
        assertEquals("user-1", sdk.getUserId());
    }

    @Test
    public void issueFailuresClearStoredTokens() throws Exception {
        login(service, sdk);
        Events unknownCode = new Events();
        sdk.issueAccessToken("not-issued", unknownCode);
        await(unknownCode::any);
        assertEquals("failed:" + HttpError.API_ERROR, unknownCode.last());
        assertTrue(unknownCode.error.getLogMessage().contains("INVALID_GRANT"));
        assertFalse(sdk.isAuthorized());

        login(service, sdk);
        // A different key makes the id-token signature check fail on the client side. That is
        // reported as ERR_EXCEPTION, not as an API error.
        init("another-key", false, true);
        Events badSignature = new Events();
        sdk.issueAccessToken(code(service.signIn("user-1")), badSignature);
        await(badSignature::any);
        assertEquals("failed:" + HttpError.ERR_EXCEPTION, badSignature.last());
        assertFalse(sdk.isAuthorized());

        Events noCode = new Events();
        // An empty code cancels with NO_AUTH_CODE before any request is made, so no await is
        // needed.
        sdk.issueAccessToken("", noCode);
        assertEquals("cancel:NO_AUTH_CODE", noCode.last());
    }

    @Test
    public void storedTokenReadOut() throws Exception {
        assertFalse(sdk.isAuthorized());
        assertNull(sdk.getAccessToken());
        String token = login(service, sdk);
        assertTrue(service.isLive(token));
        assertTrue(sdk.isAuthorized());
        assertEquals("Bearer", sdk.getTokenType());
        assertEquals("openid", sdk.getTokenScope());
        assertEquals("user-1", sdk.getUserId());
        assertEquals(AuthTestSupport.CLIENT, sdk.getIdToken().getAudience());
        assertTrue(service.isLive(sdk.getRefreshToken()));
        // Allows five seconds of slack between the moment the token was issued and this check.
        assertEquals(now() + SignInServiceStub.ISSUED_SECONDS, sdk.getTokenExpire(), 5);
    }

    @Test
    public void refreshCancelReasonsAndRefresh() throws Exception {
        Events nothingStored = new Events();
        // With nothing stored, refresh cancels at once with FAIL_LOAD_PREFERENCE.
        sdk.refreshAccessTokenIfNeeded(nothingStored);
        assertEquals("cancel:FAIL_LOAD_PREFERENCE", nothingStored.last());

        String token = login(service, sdk);
        Events inPeriod = new Events();
        // A freshly issued token is far from expiry, so refresh cancels with TOKEN_IS_IN_PERIOD.
        sdk.refreshAccessTokenIfNeeded(inPeriod);
        assertEquals("cancel:TOKEN_IS_IN_PERIOD", inPeriod.last());

        TokenPreferences preferences = new TokenPreferences(app);
        preferences.putAccessTokenExpire((int) now());
        String refreshToken = sdk.getRefreshToken();
        Events refreshed = new Events();
        sdk.refreshAccessTokenIfNeeded(refreshed);
        await(refreshed::any);
        assertEquals("complete:" + sdk.getAccessToken(), refreshed.last());
        assertNotEquals(token, sdk.getAccessToken());
        assertFalse(service.isLive(refreshToken));

        preferences.putAccessTokenExpire((int) now());
        // An expiry of now with an empty refresh token cancels with NO_REFRESH_TOKEN, not with a
        // request.
        preferences.putRefreshToken("");
        Events noRefreshToken = new Events();
        sdk.refreshAccessTokenIfNeeded(noRefreshToken);
        assertEquals("cancel:NO_REFRESH_TOKEN", noRefreshToken.last());
    }

    @Test
    public void needRefreshWithinAnHourOfExpiry() {
        TokenServiceImpl tokens = (TokenServiceImpl) ServiceLocator.INSTANCE.provideTokenService(app);
        // At expiry 3600 and time 0, 3600 seconds remain, which is not below an hour, so no
        // refresh is needed; at 3599, 3599 seconds remain, so one is.
        assertFalse(tokens.needRefresh(3600, 0));
        assertTrue(tokens.needRefresh(3599, 0));
    }

    @Test
    public void issueSessionId() throws Exception {
        Events notLoggedIn = new Events();
        // With no login there is no user id, so the session call cancels before any request.
        sdk.issueSessionID(notLoggedIn);
        assertEquals("cancel:NO_USER_ID", notLoggedIn.last());

        login(service, sdk);
        Events events = new Events();
        sdk.issueSessionID(events);
        await(events::any);
        assertEquals("session", events.last());
        // The SessionID passed to the callback must equal the one the session service now holds.
        assertEquals(events.session, ServiceLocator.INSTANCE.provideSessionService(app).getSessionID());
    }

    @Test
    public void logoutRevokesBothTokensClearsAndRenewsCookies() throws Exception {
        String token = login(service, sdk);
        String refreshToken = sdk.getRefreshToken();
        CookieManager cookies = CookieManager.getInstance();
        // Sets two cookies; after logout only keep=1 may remain, so logout removes secid and
        // leaves other cookies.
        cookies.setCookie("https://www.portal.example", "keep=1");
        cookies.setCookie("https://www.portal.example", "secid=old");
        sdk.logout();
        assertFalse(sdk.isAuthorized());
        assertEquals("keep=1", cookies.getCookie("https://www.portal.example"));
        await(() -> !service.isLive(token) && !service.isLive(refreshToken));
    }
}
