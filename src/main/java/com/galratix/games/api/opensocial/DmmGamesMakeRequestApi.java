/*
 * Builds a form-encoded POST to the makeRequest proxy endpoint. Builder collects the target URL
 * and form fields. getBody encodes those fields as a nested form string and wraps it with the
 * proxy parameters. It then adds the security token, unique id and public key from static state
 * that the setters fill in beforehand. Response takes the first value of the proxy's JSON object
 * and maps it to a status code and body. The static setters must run before requests are sent,
 * since getBody and getUrl read them at send time.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The OpenSocial makeRequest proxy: the platform forwards a signed request to the game server
 * and answers with the game server's status and body.
 */
public final class DmmGamesMakeRequestApi {
    private static final Gson GSON = new Gson();

    /**
     * Shared by every request and guarded by the class lock; getBody reads them under the same
     * lock.
     */
    private static String uniqueId;
    private static String securityToken;
    private static String oauthSignaturePublicKey;
    private static String endpoint;

    private DmmGamesMakeRequestApi() {}

    public static synchronized void setUniqueId(String uniqueId) {
        DmmGamesMakeRequestApi.uniqueId = uniqueId;
    }

    public static synchronized void setSecurityToken(String securityToken) {
        DmmGamesMakeRequestApi.securityToken = securityToken;
    }

    public static synchronized String getSecurityToken() {
        return securityToken;
    }

    public static synchronized void setOauthSignaturePublicKey(String publicKey) {
        DmmGamesMakeRequestApi.oauthSignaturePublicKey = publicKey;
    }

    public static synchronized void setEndpoint(String endpoint) {
        DmmGamesMakeRequestApi.endpoint = endpoint;
    }

    public static synchronized String getEndpoint() {
        return endpoint;
    }

    public static class Builder {
        private String url;
        /**
         * LinkedHashMap keeps insertion order in the encoded postData. A repeated key overwrites
         * the earlier value but keeps its first position.
         */
        private final Map<String, String> postData = new LinkedHashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addPostData(String key, String value) {
            postData.put(key, value);
            return this;
        }

        public Request build() {
            // Request copies the map, so later addPostData calls on this builder don't change a
            // built request.
            return new Request(url, postData);
        }
    }

    public static class Request extends DmmGamesHttp.Request<Response> {
        private final String url;
        private final Map<String, String> postData;

        Request(String url, Map<String, String> postData) {
            super(Response.class);
            this.url = url;
            this.postData = new LinkedHashMap<>(postData);
        }

        @Override
        protected Method getHttpMethod() {
            return Method.POST;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected String getContentType() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        protected String getUrl() {
            // The same static endpoint for every request; the target URL travels in the body
            // instead.
            return getEndpoint();
        }

        @Override
        protected byte[] getBody() {
            // Inner form: the game server's parameters, encoded here and then encoded again as the
            // value of postData. For example, a=1 and b=2 become a=1&b=2, whose = and & the outer
            // form escapes once more.
            FormBody.Builder data = new FormBody.Builder();
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                // Null values are sent as empty strings.
                data.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            // httpMethod is always POST. authz signed with signViewer true follows the OpenSocial
            // makeRequest parameters for a signed request that includes the viewer. A null url is
            // sent as an empty value.
            FormBody.Builder form = new FormBody.Builder()
                    .add("url", url == null ? "" : url)
                    .add("httpMethod", Method.POST.name())
                    .add("postData", toString(data.build()))
                    .add("authz", "signed")
                    .add("signViewer", "true");
            // The static values are read under the class lock, so one body sees a consistent set
            // even while setters run.
            synchronized (DmmGamesMakeRequestApi.class) {
                form.add("st", securityToken == null ? "" : securityToken);
                // unique_id and the public key are left out entirely when unset, while st is
                // always sent, empty if null.
                if (uniqueId != null) {
                    form.add("unique_id", uniqueId);
                }
                if (oauthSignaturePublicKey != null) {
                    form.add("xoauth_signature_publickey", oauthSignaturePublicKey);
                }
            }
            // The outer form is returned as UTF-8 bytes; the content type comes from
            // getContentType.
            return toString(form.build()).getBytes(StandardCharsets.UTF_8);
        }

        /**
         * Writes the form to an in-memory buffer to get its encoded text; an IOException is
         * rethrown unchecked.
         */
        private static String toString(FormBody body) {
            Buffer buffer = new Buffer();
            try {
                body.writeTo(buffer);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return buffer.readUtf8();
        }
    }

    /**
     * The proxy answers a JSON object keyed by the requested URL; its value is the Model. An
     * empty object means the game server could not be reached.
     */
    public static class Response extends DmmGamesHttp.Response {
        private String rawBody;
        private Model model;

        @Override
        protected void parse(ResponseBody body) throws Throwable {
            rawBody = body.string();
            // A body that isn't a JSON object throws here and fails the parse.
            JsonObject object = JsonParser.parseString(rawBody).getAsJsonObject();
            // Only the first entry is read. With an empty object the loop never runs and model
            // stays null, so callers must check get() for null.
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                model = GSON.fromJson(entry.getValue(), Model.class);
                break;
            }
        }

        public Model get() {
            return model;
        }

        public String getRawBody() {
            return rawBody;
        }

        public static class Model {
            @SerializedName("rc")
            private int statusCode;
            @SerializedName("body")
            private String body;

            public int getStatusCode() {
                return statusCode;
            }

            public String getBody() {
                return body;
            }
        }
    }
}
