// Stand-in of the sign-in service the auth SDK talks to (not the real service): its token, session and revoke API
// at the paths DMMOpenAPIClient's three clients name, served over TLS on 127.0.0.2:443 (stubs/hosts points the API
// host there; the host app sets Config.isIgnoreSSL), plus signIn(), which plays the accounts page: it hands out
// the redirect URI with a new authorization code. It knows one client (id, secret, redirect URI, secret key) and
// keeps the codes and tokens it issued; the id_token is an HS512 JWT signed with the client's secret key.
package com.galratix.android.lib.auth.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class SignInServiceStub extends Dispatcher {
    public static final String ADDRESS = "127.0.0.2";
    /** Lifetime of an issued access token, and of one extended by exchange_token. */
    public static final int ISSUED_SECONDS = 2 * 3600, EXTENDED_SECONDS = 30 * 24 * 3600;

    private final String clientId, clientSecret, redirectUri, secretKey;
    private final Map<String, String> codes = new ConcurrentHashMap<>(); // code -> user id
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>(); // token -> user id
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // token -> user id
    private MockWebServer server;

    public SignInServiceStub(String clientId, String clientSecret, String redirectUri, String secretKey) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        this.secretKey = secretKey;
    }

    /** Binds ADDRESS:443, waiting up to 30 s while another test JVM on this machine holds it. */
    public SignInServiceStub start() throws IOException, InterruptedException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        for (int attempt = 1; ; attempt++) {
            server = new MockWebServer();
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
            server.setDispatcher(this);
            try {
                server.start(InetAddress.getByName(ADDRESS), 443);
                return this;
            } catch (BindException e) {
                if (attempt == 150) throw e;
                Thread.sleep(200);
            }
        }
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** What the accounts page does once the user has signed in: redirects with a new authorization code. */
    public String signIn(String userId) {
        String code = UUID.randomUUID().toString();
        codes.put(code, userId);
        return redirectUri + "?code=" + code;
    }

    /** Whether an access or refresh token is live (issued and neither revoked nor replaced). */
    public boolean isLive(String token) {
        return accessTokens.containsKey(token) || refreshTokens.containsKey(token);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        switch (String.valueOf(request.getPath())) {
            case "/connect/v1/token":
                return token(request, body);
            case "/connect/v1/issueSessionId":
                return session(request, body);
            case "/authorization/v1/token/revoke":
                return revoke(body);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse token(RecordedRequest request, String body) {
        String basic = Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        if (!("Basic " + basic).equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401);
        }
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        String grant = json.get("grant_type").getAsString();
        String userId;
        switch (grant) {
            case "authorization_code":
                userId = codes.remove(json.get("code").getAsString());
                if (userId == null || !redirectUri.equals(json.get("redirect_uri").getAsString())) {
                    return error("invalid_grant");
                }
                return tokens(userId, ISSUED_SECONDS, true);
            case "refresh_token":
                userId = refreshTokens.remove(json.get("refresh_token").getAsString());
                return userId == null ? error("invalid_grant") : tokens(userId, ISSUED_SECONDS, true);
            case "exchange_token":
                userId = accessTokens.remove(json.get("access_token").getAsString());
                return userId == null ? error("invalid_grant") : tokens(userId, EXTENDED_SECONDS, false);
            default:
                return error("unsupported_grant_type");
        }
    }

    private MockResponse tokens(String userId, int lifetime, boolean withIdAndRefresh) {
        long now = System.currentTimeMillis() / 1000;
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, userId);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", now + lifetime);
        body.addProperty("scope", "openid");
        if (withIdAndRefresh) {
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, userId);
            body.addProperty("refresh_token", refreshToken);
            JsonObject claims = new JsonObject();
            claims.addProperty("iss", "https://" + ADDRESS);
            claims.addProperty("user_id", userId);
            claims.addProperty("aud", clientId);
            claims.addProperty("exp", now + lifetime);
            claims.addProperty("iat", now);
            body.addProperty("id_token", jwt(claims));
        }
        return ok(body);
    }

    private MockResponse session(RecordedRequest request, String body) {
        String authorization = String.valueOf(request.getHeader("Authorization"));
        String userId = authorization.startsWith("Bearer ") ? accessTokens.get(authorization.substring(7)) : null;
        if (userId == null || !userId.equals(JsonParser.parseString(body).getAsJsonObject().get("user_id").getAsString())) {
            return error("invalid_token");
        }
        JsonObject session = new JsonObject();
        session.addProperty("unique_id", UUID.nameUUIDFromBytes(userId.getBytes(StandardCharsets.UTF_8)).toString());
        session.addProperty("secure_id", UUID.randomUUID().toString());
        return ok(session);
    }

    private MockResponse revoke(String body) {
        for (String pair : body.split("&")) {
            if (pair.startsWith("token=")) {
                String token = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                accessTokens.remove(token);
                refreshTokens.remove(token);
            }
        }
        return ok(null);
    }

    private String jwt(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String signed = encoder.encodeToString("{\"alg\":\"HS512\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
            + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            return signed + "." + encoder.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse ok(JsonObject body) {
        return answer(0, body);
    }

    /** An API error: HTTP 200 with a non-zero result code; the reason is left to the client's own messages. */
    private MockResponse error(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("reason", "");
        return answer(1, body);
    }

    private MockResponse answer(int resultCode, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("result_code", resultCode);
        header.addProperty("response_id", UUID.randomUUID().toString());
        JsonObject json = new JsonObject();
        json.add("header", header);
        if (body != null) json.add("body", body);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }
}
