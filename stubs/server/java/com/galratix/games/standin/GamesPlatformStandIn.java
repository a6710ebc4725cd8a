/*
 * Stand-in for the games platform's servers, which can't be had: a small working replacement of
 * its mobile API (config get, user check, the profile registration page), its store web API
 * (maintenance, terms re-agreement, usage log, app detail), its OpenSocial makeRequest proxy
 * (forwards to the game server URL it is given) and its OpenSocial REST people request for the
 * signed-in user (/social/rest/people/@me/@self, answering the person: the user id). One HTTPS
 * server at 127.0.0.3:443 that the host names in stubs/hosts lead to. It answers from each request
 * and what runs register: apps, sign-ins, maintenance, revised terms; mobile API requests must
 * carry a valid OAuth 1.0 HMAC-SHA1 signature of a registered app, OpenSocial REST requests one
 * that also uses the oauth_token and secret that the user check handed out.
 */
package com.galratix.games.standin;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

public class GamesPlatformStandIn implements Closeable {
    private static final Gson GSON = new Gson();
    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** A registered app. */
    public static class App {
        public final String consumerKey;
        final String consumerSecret;
        public final String appId;
        public final String packageName;
        public final String site;
        public int versionCode = 1;
        public String versionName = "1.0";

        App(String consumerKey, String consumerSecret, String appId, String packageName, String site) {
            this.consumerKey = consumerKey;
            this.consumerSecret = consumerSecret;
            this.appId = appId;
            this.packageName = packageName;
            this.site = site;
        }
    }

    /** What the store app's sign-in gives a user. */
    public static class Session {
        public final String uniqueId = UUID.randomUUID().toString();
        public final String secureId = UUID.randomUUID().toString();
        public final String openId = UUID.randomUUID().toString();
        public final String accessToken = UUID.randomUUID().toString();
    }

    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient forwardClient = StandInTls.client();
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Map<String, String> tokenSecrets = new ConcurrentHashMap<>();
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    private final Map<String, String[]> securityTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> maintenance = new ConcurrentHashMap<>();
    private final List<String[]> terms = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> agreed = new ConcurrentHashMap<>();
    /** Usage logs received, as sent. */
    public final List<JsonObject> usageLogs = new CopyOnWriteArrayList<>();

    public GamesPlatformStandIn() throws IOException {
        StandInTls.trust();
        server.useHttps(StandInTls.SERVER.sslSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    return json(500, "{\"error\":\"" + e + "\"}");
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.3"), 443);
    }

    public App registerApp(String consumerKey, String consumerSecret, String appId, String packageName, String site) {
        App app = new App(consumerKey, consumerSecret, appId, packageName, site);
        apps.put(consumerKey, app);
        return app;
    }

    public Session signIn() {
        Session session = new Session();
        sessions.put(session.uniqueId, session);
        return session;
    }

    public void setMaintenance(String packageName, String title, String message) {
        maintenance.put(packageName, new String[]{title, message});
    }

    public void reviseTerms(String id, String title, String revision, String description) {
        terms.add(new String[]{id, title, revision, description});
    }

    /**
     * Plays the profile registration page that the SDK opened in {@code page}: posts its form as the
     * player would and hands the page's redirect to the SDK's WebViewClient.
     */
    public static void registerProfile(DmmGamesWebViewActivity page) throws IOException {
        WebView webView = page.findViewById(com.galratix.games.android.webview.R_2.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        Request.Builder form = new Request.Builder().url(shadow.getLastLoadedUrl() + "/register")
                .post(RequestBody.create(new byte[0]));
        for (Map.Entry<String, String> header : shadow.getLastAdditionalHttpHeaders().entrySet()) {
            form.header(header.getKey(), header.getValue());
        }
        String location = new OkHttpClient.Builder().followRedirects(false).build().newCall(form.build()).execute().header("Location");
        Uri complete = Uri.parse(shadow.getLastLoadedUrl()).buildUpon().path(location).build();
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return complete; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        String host = request.getHeader("Host");
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String body = request.getBody().readUtf8();
        if (host.endsWith("mobile-api.games.galratix.com")) {
            if (path.startsWith("/v1/")) {
                App app = verifyOAuth(request, "https://" + host + path, url);
                if (app == null) {
                    return json(401, "{\"code\":\"NG\",\"error_number\":401,\"error_message\":\"invalid signature\"}");
                }
                return path.equals("/v1/config/get") ? configGet(app, host) : userCheck(app, url.queryParameter("unique_id"));
            }
            return profilePage(request, path);
        } else if (host.endsWith("store-api.games.galratix.com")) {
            return store(request, path, url, body);
        } else if (host.endsWith("osapi.games.galratix.com") && path.equals("/gadgets/makeRequest")) {
            return makeRequest(HttpUrl.get("https://form/?" + body));
        } else if (host.endsWith("osapi.games.galratix.com") && path.equals("/social/rest/people/@me/@self")) {
            return verifyOAuth(request, "https://" + host + path, url) == null ? json(401, "{}")
                    : person(tokenUsers.get(String.valueOf(oauthParameters(request).get("oauth_token"))));
        } else if (host.equals("games.galratix.com") && path.equals("/detail/api/v1/android-app/")) {
            return appDetail(request.getHeader("x-access-token"), url.queryParameter("app_id"));
        }
        return json(404, "{}");
    }

    private MockResponse configGet(App app, String host) {
        JsonObject result = new JsonObject();
        result.addProperty("site", app.site);
        result.addProperty("social_api", "https://" + (host.startsWith("sbx-") ? "sbx-" : "") + "osapi.games.galratix.com");
        JsonObject webView = new JsonObject();
        webView.addProperty("profile", "https://" + host + "/profile");
        result.add("web_view", webView);
        JsonObject titles = new JsonObject();
        titles.addProperty("profile", "Profile");
        result.add("titles", titles);
        return ok(result);
    }

    private MockResponse userCheck(App app, String uniqueId) {
        if (uniqueId == null || !sessions.containsKey(uniqueId)) {
            return json(200, "{\"code\":\"NG\",\"error_number\":1001,\"error_message\":\"unknown user\"}");
        }
        String userId = userIds.get(uniqueId);
        if (userId == null) {
            return json(200, "{\"code\":\"NG\",\"error_number\":2000,\"error_message\":\"user not registered\"}");
        }
        String token = UUID.randomUUID().toString();
        String tokenSecret = UUID.randomUUID().toString();
        tokenSecrets.put(token, tokenSecret);
        tokenUsers.put(token, userId);
        String securityToken = UUID.randomUUID().toString();
        securityTokens.put(securityToken, new String[]{userId, app.appId});
        JsonObject result = new JsonObject();
        result.addProperty("user_id", userId);
        result.addProperty("security_token", securityToken);
        result.addProperty("oauth_token", token);
        result.addProperty("oauth_token_secret", tokenSecret);
        return ok(result);
    }

    /** The profile registration page; its form posts to /profile/register with the user's ids. */
    private MockResponse profilePage(RecordedRequest request, String path) {
        if (path.equals("/profile/register")) {
            Session session = sessions.get(String.valueOf(request.getHeader("X-Unique-Id")));
            if (session == null || !session.secureId.equals(request.getHeader("X-Secure-Id"))) {
                return new MockResponse().setResponseCode(403);
            }
            userIds.putIfAbsent(session.uniqueId, Integer.toString(10000000 + userIds.size()));
            return new MockResponse().setResponseCode(302).setHeader("Location", "/profile/complete");
        }
        return new MockResponse().setBody(path.equals("/profile/complete") ? "<p>Registered.</p>"
                : "<form method=\"post\" action=\"/profile/register\"><input name=\"nickname\"><button>Register</button></form>");
    }

    private MockResponse store(RecordedRequest request, String path, HttpUrl url, String body) {
        switch (path) {
            case "/v1/maintenance": {
                String[] entry = maintenance.get(String.valueOf(url.queryParameter("package_name")));
                JsonObject info = new JsonObject();
                info.addProperty("is_maintenance", entry != null);
                info.addProperty("title", entry == null ? null : entry[0]);
                info.addProperty("message", entry == null ? null : entry[1]);
                JsonObject result = new JsonObject();
                result.add("maintenance", info);
                return json(200, result.toString());
            }
            case "/v1/usage_log":
                usageLogs.add(JsonParser.parseString(body).getAsJsonObject());
                return json(200, "{}");
            case "/v1/terms/re_agreement":
            case "/v1/terms/agree": {
                String openId = path.endsWith("agree") ? JsonParser.parseString(body).getAsJsonObject().get("open_id").getAsString()
                        : url.queryParameter("open_id");
                Session session = sessionOf(openId);
                if (session == null || !session.accessToken.equals(request.getHeader("x-access-token"))) {
                    return json(401, "{}");
                }
                Set<String> done = agreed.computeIfAbsent(openId, k -> ConcurrentHashMap.newKeySet());
                if (path.endsWith("agree")) {
                    for (JsonElement id : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("ids")) {
                        done.add(id.getAsString());
                    }
                    return json(200, "{}");
                }
                JsonArray pending = new JsonArray();
                for (String[] revised : terms) {
                    if (!done.contains(revised[0])) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", revised[0]);
                        item.addProperty("title", revised[1]);
                        item.addProperty("revision", revised[2]);
                        item.addProperty("description", revised[3]);
                        pending.add(item);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("terms", pending);
                return json(200, result.toString());
            }
            default:
                return json(404, "{}");
        }
    }

    private Session sessionOf(String openId) {
        for (Session session : sessions.values()) {
            if (session.openId.equals(openId)) {
                return session;
            }
        }
        return null;
    }

    /** Forwards the request to the game server as the viewer the security token names. */
    private MockResponse makeRequest(HttpUrl form) {
        String[] viewer = securityTokens.get(String.valueOf(form.queryParameter("st")));
        HttpUrl target = form.queryParameter("url") == null ? null : HttpUrl.parse(form.queryParameter("url"));
        if (viewer == null || target == null) {
            return json(viewer == null ? 401 : 400, "{}");
        }
        HttpUrl.Builder signed = target.newBuilder()
                .addQueryParameter("opensocial_viewer_id", viewer[0])
                .addQueryParameter("opensocial_app_id", viewer[1]);
        if (form.queryParameter("xoauth_signature_publickey") != null) {
            signed.addQueryParameter("xoauth_signature_publickey", form.queryParameter("xoauth_signature_publickey"));
        }
        RequestBody postData = RequestBody.create(String.valueOf(form.queryParameter("postData")),
                MediaType.get("application/x-www-form-urlencoded"));
        JsonObject result = new JsonObject();
        try (Response response = forwardClient.newCall(new Request.Builder().url(signed.build())
                .method(String.valueOf(form.queryParameter("httpMethod")), postData).build()).execute()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("rc", response.code());
            entry.addProperty("body", response.body().string());
            result.add(target.toString(), entry);
        } catch (IOException unreachable) {
            // the game server can't be reached: the answer holds no entry for it
        }
        return json(200, result.toString());
    }

    /** The OpenSocial person of a user; a request signed without a user token gets 401. */
    private static MockResponse person(String userId) {
        if (userId == null) {
            return json(401, "{}");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", userId);
        JsonObject result = new JsonObject();
        result.add("entry", entry);
        return json(200, result.toString());
    }

    private MockResponse appDetail(String accessToken, String appId) {
        boolean signedIn = false;
        for (Session session : sessions.values()) {
            signedIn |= session.accessToken.equals(accessToken);
        }
        if (!signedIn) {
            return json(401, "{}");
        }
        for (App app : apps.values()) {
            if (app.appId.equals(appId)) {
                JsonObject detail = new JsonObject();
                detail.addProperty("app_id", app.appId);
                detail.addProperty("package_name", app.packageName);
                detail.addProperty("version_code", app.versionCode);
                detail.addProperty("version_name", app.versionName);
                return json(200, detail.toString());
            }
        }
        return json(404, "{}");
    }

    /**
     * Checks the OAuth 1.0 HMAC-SHA1 signature of a request without a body (keyed with the token
     * secret too when it carries the oauth_token of a user check); returns the app that signed it,
     * or null.
     */
    private App verifyOAuth(RecordedRequest request, String baseUrl, HttpUrl url) throws Exception {
        Map<String, String> oauth = oauthParameters(request);
        if (oauth == null) {
            return null;
        }
        App app = apps.get(String.valueOf(oauth.get("oauth_consumer_key")));
        String signature = oauth.remove("oauth_signature");
        oauth.remove("realm");
        if (app == null || signature == null || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            return null;
        }
        String tokenSecret = "";
        if (oauth.containsKey("oauth_token")) {
            tokenSecret = tokenSecrets.get(oauth.get("oauth_token"));
            if (tokenSecret == null) {
                return null;
            }
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            pairs.add(percent(entry.getKey()) + "=" + percent(entry.getValue()));
        }
        for (String name : url.queryParameterNames()) {
            for (String value : url.queryParameterValues(name)) {
                pairs.add(percent(name) + "=" + percent(value));
            }
        }
        pairs.sort((a, b) -> {
            String[] x = a.split("=", 2);
            String[] y = b.split("=", 2);
            return x[0].equals(y[0]) ? x[1].compareTo(y[1]) : x[0].compareTo(y[0]);
        });
        String base = request.getMethod() + "&" + percent(baseUrl) + "&" + percent(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((percent(app.consumerSecret) + "&" + percent(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(signature) ? app : null;
    }

    /** The parameters of the request's OAuth Authorization header, or null when it has none. */
    private static Map<String, String> oauthParameters(RecordedRequest request) throws Exception {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return null;
        }
        Map<String, String> oauth = new TreeMap<>();
        Matcher matcher = OAUTH_PARAMETER.matcher(header);
        while (matcher.find()) {
            oauth.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
        }
        return oauth;
    }

    private static String percent(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static MockResponse ok(JsonObject result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "OK");
        body.add("result", result);
        return json(200, GSON.toJson(body));
    }

    private static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }
}
