/*
 * Unit checks, run under Robolectric, of the rules the auth SDK rests on. Each test drives one
 * unit with crafted input and asserts the exact outcome: JWTServiceImpl with hand-built tokens,
 * DMMOpenAPICallback with canned HTTP answers, and URL building from Config. The remaining tests
 * cover CookieServiceImpl on the Android cookie store and HttpConnection against unreachable or
 * silent servers. The tests share no state beyond the SDK configuration that DMMAuthSDK.init or
 * AuthTestSupport.init sets.
 */
package com.galratix.android.lib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.webkit.CookieManager;
import com.galratix.android.lib.auth.api.HttpConnection;
import com.galratix.android.lib.auth.api.HttpRequest;
import com.galratix.android.lib.auth.api.HttpResponse;
import com.galratix.android.lib.auth.api.NetworkException;
import com.galratix.android.lib.auth.api.constant.HttpMethod;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse;
import com.galratix.android.lib.auth.api.json.TokenResponse;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.android.lib.auth.service.CertificateResult;
import com.galratix.android.lib.auth.service.CookieServiceImpl;
import com.galratix.android.lib.auth.service.JWTServiceImpl;
import com.galratix.android.lib.auth.stub.SignInServiceStub;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the auth SDK rests on: JWT check, API answer handling, URL building, cookies, HTTP failures. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    /**
     * JWT segments use URL-safe base64 without '=' padding, so every token part here is built the
     * same way.
     */
    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reduces the result to one string, the failure's message or "success" for any other result,
     * so each assertion compares plain text.
     */
    private static String jwtFailure(String jwt, String key) {
        CertificateResult result = new JWTServiceImpl().certificate(jwt, key);
        return result instanceof CertificateResult.Failure
            ? ((CertificateResult.Failure) result).getThrowable().getMessage() : "success";
    }

    @Test
    public void jwtCheckPaths() throws Exception {
        // Minimal claims; this same body segment is reused under every header below.
        String body = b64("{\"iss\":\"i\",\"user_id\":\"u\",\"aud\":\"a\",\"exp\":2,\"iat\":1}");
        String signed = b64("{\"alg\":\"HS512\"}") + "." + body;
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        // HMAC-SHA512 over "header.body" with the key "key", which is the signature that a valid
        // HS512 token must carry.
        String signature = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(signed.getBytes()));

        assertEquals("success", jwtFailure(signed + "." + signature, "key"));
        // The same token checked with another key no longer matches its signature.
        assertEquals(JWTServiceImpl.FAIL_TO_CERTIFICATE, jwtFailure(signed + "." + signature, "other-key"));
        // Two segments with no signature count as a failed signature check, not as a format error.
        assertEquals(JWTServiceImpl.FAIL_TO_CERTIFICATE, jwtFailure(signed, "key"));
        // Both null and a blank string count as no token at all.
        assertEquals(JWTServiceImpl.NOT_ASSIGNED_JWT, jwtFailure(null, "key"));
        assertEquals(JWTServiceImpl.NOT_ASSIGNED_JWT, jwtFailure(" ", "key"));
        // A single segment with no dots is reported as not a JWT.
        assertEquals(JWTServiceImpl.NOT_JWT_TYPE, jwtFailure("abc", "key"));
        // An alg given as an object instead of a string fails header parsing; no signature segment
        // is needed to reach this check.
        assertEquals(JWTServiceImpl.INVALID_HEADER_JSON, jwtFailure(b64("{\"alg\":{}}") + "." + body, "key"));
        // A header without alg is rejected by its own reason, before any signature is looked at.
        assertEquals(JWTServiceImpl.NO_HEADER_ALGORITHM, jwtFailure(b64("{\"typ\":\"JWT\"}") + "." + body, "key"));
        // alg "none" with an empty signature fails the certificate check instead of being accepted
        // unsigned.
        assertEquals(JWTServiceImpl.FAIL_TO_CERTIFICATE, jwtFailure(b64("{\"alg\":\"none\"}") + "." + body + ".", "key"));
        // HS256 is refused by name even when a signature is present, and the algorithm name
        // follows the message after a colon.
        assertEquals(JWTServiceImpl.UNKNOWN_ALGORITHM + ":HS256",
            jwtFailure(b64("{\"alg\":\"HS256\"}") + "." + body + "." + signature, "key"));
        // parseIdToken reads the claims from the two-segment token, so it neither needs nor checks
        // a signature.
        assertEquals("u", new JWTServiceImpl().parseIdToken(signed).getUserId());
    }

    /** Runs one answer through DMMOpenAPICallback and tells which outcome it gave. */
    private static <T extends DMMOpenAPIResponse> String outcome(DMMOpenAPICallback<T> callback, String[] seen,
            int status, String body) throws Exception {
        // A fixed POST request; between calls only the status and the body vary.
        HttpRequest request = new HttpRequest(new URL("https://gw.dmmapis.com/"), HttpMethod.POST, Map.of(), "");
        // seen[0] is read right after this call with no wait, so the callback must have run before
        // onResponse returns.
        callback.onResponse(new HttpResponse(request, status, "", Map.of(), body));
        return seen[0];
    }

    @Test
    public void openApiCallbackOutcomes() throws Exception {
        // A one-slot array lets the anonymous callbacks write their outcome where the test can
        // read it.
        String[] seen = new String[1];
        DMMOpenAPICallback<TokenResponse> tokens = new DMMOpenAPICallback<TokenResponse>() {
            @Override public void onSuccess(TokenResponse model) { seen[0] = "success " + model.getBody().getAccessToken(); }
            @Override public void onFailure(DMMOpenAPIError error) { seen[0] = "failure " + error.getBody().getReason(); }
            @Override public void onError(Throwable e) { seen[0] = "error"; }
            @Override public void onStart(HttpRequest request) {}
            @Override public void onCancel() {}
        };
        // Envelope filled in for each case; result_code 0 leads to success and 1 to failure in the
        // cases below.
        String header = "{\"header\":{\"result_code\":%d,\"response_id\":\"r\"},\"body\":%s}";
        String token = "{\"access_token\":\"t\",\"token_type\":\"Bearer\",\"expires_in\":1,\"scope\":\"s\"}";
        assertEquals("success t", outcome(tokens, seen, 200, String.format(header, 0, token)));
        // A non-zero result_code routes to onFailure even with HTTP 200, and the body's own reason
        // is kept.
        assertEquals("failure own", outcome(tokens, seen, 200,
            String.format(header, 1, "{\"code\":\"invalid_grant\",\"reason\":\"own\"}")));
        // invalid_grant with an empty reason gets a fixed message in place of the reason.
        assertEquals("failure 認可コードまたはトークンが無効です", outcome(tokens, seen, 200,
            String.format(header, 1, "{\"code\":\"invalid_grant\",\"reason\":\"\"}")));
        // An unknown code keeps the empty reason, so the outcome "failure " ends in a space.
        assertEquals("failure ", outcome(tokens, seen, 200, String.format(header, 1, "{\"code\":\"E1\",\"reason\":\"\"}")));
        // HTTP 500 is reported as an error even though the body is shaped like a success.
        assertEquals("error", outcome(tokens, seen, 500, String.format(header, 0, token)));
        // Cleared so that the next "error" has to come from that call rather than from the one
        // before.
        seen[0] = null;
        assertEquals("error", outcome(tokens, seen, 200, "not json"));
        seen[0] = null;
        assertEquals("error", outcome(tokens, seen, 200, null));

        DMMOpenAPICallback<DMMOpenAPIEmptyResponse> empty = new DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
            @Override public void onSuccess(DMMOpenAPIEmptyResponse model) { seen[0] = "success " + model.getHeader(); }
            @Override public void onFailure(DMMOpenAPIError error) { seen[0] = "failure"; }
            @Override public void onError(Throwable e) { seen[0] = "error"; }
            @Override public void onStart(HttpRequest request) {}
            @Override public void onCancel() {}
        };
        // A 204 with no body still succeeds, yielding a header with resultCode 0 and an empty
        // responseId.
        assertEquals("success Header(resultCode=0, responseId=)", outcome(empty, seen, 204, null));
    }

    @Test
    public void loginUrlBuilding() {
        // Positional Config: the fifth argument "abc" becomes the channel path segment, and the
        // NIGHT color scheme adds darkmode even though the dark flag passed below is false.
        DMMAuthSDK.init(new Config("c", "s", "ayarabu://auth", "k", "abc", "p", "r", 1, 1, false, false,
            List.of(WebPageOption.SNS_AUTH_LINK), true, true, new Config.ColorStyle(null, null, null, null,
            Config.WebColorScheme.NIGHT)));
        // With the second argument true, this host is used, the same one the screen tests'
        // LOGIN_PAGE uses. The parts follow client_id, the option's part coming before darkmode.
        assertEquals("https://accounts.com.example/app/service/login/password/=/channel=abc?client_id=c"
            + "&parts=snslogin&parts=darkmode", AuthActivityKt.generateUrl(AuthenticationType.LOGIN, true, false));

        // With no channel and no color style, the channel segment disappears, and darkmode appears
        // only when it is asked for.
        DMMAuthSDK.init(new Config("c", "s", "ayarabu://auth", "k", null, "p", "r", 1, 1, false, false,
            List.of(WebPageOption.MEMBER_REGISTRATION_LINK), true, true));
        // REGISTER leads to the signup page on the other host, chosen by false, and
        // MEMBER_REGISTRATION_LINK adds parts=regist.
        assertEquals("https://accounts.co.jp.example/app/welcome/signup/email?client_id=c&parts=regist",
            AuthActivityKt.generateUrl(AuthenticationType.REGISTER, false, false));
        // A third argument of true adds darkmode without any color style.
        assertEquals("https://accounts.co.jp.example/app/welcome/signup/email?client_id=c&parts=regist&parts=darkmode",
            AuthActivityKt.generateUrl(AuthenticationType.REGISTER, false, true));
    }

    @Test
    public void cookieRenewalDropsSessionCookies() {
        // Robolectric's cookie store, which the service under test also writes to.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://www.portal.example", "keep=1");
        cookies.setCookie("https://www.portal.example", "INT_SESID=2");
        cookies.setCookie("https://www.portal.example", "login_secure_id=3");
        cookies.setCookie("https://accounts.portal-jp.example", "alone=1");
        cookies.setCookie("https://other.test", "other=1");
        CookieServiceImpl service = new CookieServiceImpl(RuntimeEnvironment.getApplication());
        // Renewal drops only INT_SESID and login_secure_id on the first portal host and keeps its
        // other cookies. The second portal host is left untouched, and cookies for hosts outside
        // the portal are cleared.
        service.renewalCookie();
        assertEquals("keep=1", cookies.getCookie("https://www.portal.example"));
        assertEquals("alone=1", cookies.getCookie("https://accounts.portal-jp.example"));
        assertNull(cookies.getCookie("https://other.test"));

        // Setting a session appends a secid cookie with the SessionID's first value after the
        // cookies kept on both portal hosts.
        service.setDMMSession(new SessionID("sec", "uniq"));
        assertEquals("keep=1; secid=sec", cookies.getCookie("https://www.portal.example"));
        assertEquals("alone=1; secid=sec", cookies.getCookie("https://accounts.portal-jp.example"));
    }

    /**
     * Returns the exact exception class so that assertSame can tell the subclasses apart; the
     * header and body stay fixed so only the target varies.
     */
    private static Class<?> failure(String url, HttpMethod method) throws Exception {
        HttpRequest request = new HttpRequest(new URL(url), method, Map.of("Accept", "application/json"), "{}");
        return assertThrows(NetworkException.class, () -> HttpConnection.INSTANCE.connect(request)).getClass();
    }

    @Test
    public void httpConnectionFailureMapping() throws Exception {
        // The same init the screen tests run, done before any connection is made.
        AuthTestSupport.init(AuthTestSupport.KEY, false, true);
        // A host name that cannot be resolved maps to the no-network exception.
        assertSame(NetworkException.NotConnectNetworkException.class, failure("https://no-such.host.test/", HttpMethod.POST));
        // Port 9 has no listener here, so the connection fails and maps to FailedConnectException.
        assertSame(NetworkException.FailedConnectException.class, failure("https://gw.dmmapis.com:9/", HttpMethod.POST));
        // PATCH is rejected as an illegal parameter.
        assertSame(NetworkException.IllegalParameterException.class, failure("https://gw.dmmapis.com/", HttpMethod.PATCH));
        MockWebServer silent = new MockWebServer();
        // NO_RESPONSE accepts the connection but never answers, which must surface as a read
        // timeout.
        silent.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // Port 0 lets the system pick a free port, which getPort reads back below.
        silent.start(InetAddress.getByName(SignInServiceStub.ADDRESS), 0);
        try {
            assertSame(NetworkException.ReadTimeoutException.class,
                failure("http://gw.dmmapis.com:" + silent.getPort() + "/", HttpMethod.POST));
        } finally {
            // Shut down even when the assertion fails, so the port and the server thread are
            // released.
            silent.shutdown();
        }
    }
}
