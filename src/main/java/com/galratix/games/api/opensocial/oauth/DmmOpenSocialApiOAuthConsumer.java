/*
 * Computes OAuth 1.0 Authorization headers. The constructor fixes the app's key and secret;
 * setTokenWithSecret later adds the user's token pair and requestor id, and all reads and writes
 * share the instance lock. getAuthorizationHeader gathers the oauth parameters and merges them
 * with the URL's query and any form parameters into a sorted, encoded string. It then builds the
 * signature base string and signs it with hmacSha1, encoding every part with encode. clone gives a
 * copy whose token state can change independently.
 */
package com.galratix.games.api.opensocial.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

/**
 * OAuth 1.0 consumer of the platform's APIs: the app's key and secret, and once a user is signed
 * in, the user's token and secret (3-legged) and the requestor id. Signs requests with HMAC-SHA1.
 */
public class DmmOpenSocialApiOAuthConsumer implements Cloneable {
    /**
     * One generator, shared by all instances, for nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String consumerKey;
    private final String consumerSecret;
    private String token;
    private String tokenSecret;
    private String requestorId;

    public DmmOpenSocialApiOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * Passing a null token or secret makes the consumer 2-legged again, as is3LeggedConsumer
     * checks.
     */
    public synchronized void setTokenWithSecret(String token, String tokenSecret, String requestorId) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.requestorId = requestorId;
    }

    /**
     * The requestor id plays no part here; only the token pair decides.
     */
    public synchronized boolean is3LeggedConsumer() {
        return token != null && tokenSecret != null;
    }

    @Override
    public synchronized DmmOpenSocialApiOAuthConsumer clone() {
        try {
            return (DmmOpenSocialApiOAuthConsumer) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the Authorization header for a request. The signature covers the method, the URL
     * without its query, the query parameters, the given form parameters (may be null) and the
     * oauth parameters.
     */
    public synchronized String getAuthorizationHeader(String method, String url, Map<String, String> formParameters) {
        List<String[]> oauth = new ArrayList<>();
        oauth.add(new String[]{"oauth_consumer_key", consumerKey});
        // A random 64-bit value in hex, so two calls within the same second still differ.
        oauth.add(new String[]{"oauth_nonce", Long.toHexString(RANDOM.nextLong())});
        oauth.add(new String[]{"oauth_signature_method", "HMAC-SHA1"});
        // In seconds, not milliseconds.
        oauth.add(new String[]{"oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L)});
        oauth.add(new String[]{"oauth_version", "1.0"});
        // oauth_token and xoauth_requestor_id are added only when set; when added, they are both
        // signed and sent in the header.
        if (token != null) {
            oauth.add(new String[]{"oauth_token", token});
        }
        if (requestorId != null) {
            oauth.add(new String[]{"xoauth_requestor_id", requestorId});
        }

        // Throws IllegalArgumentException for a malformed URL.
        HttpUrl httpUrl = HttpUrl.get(url);
        List<String[]> pairs = new ArrayList<>();
        for (String[] parameter : oauth) {
            pairs.add(new String[]{encode(parameter[0]), encode(parameter[1])});
        }
        for (int i = 0; i < httpUrl.querySize(); i++) {
            pairs.add(new String[]{encode(httpUrl.queryParameterName(i)), encode(httpUrl.queryParameterValue(i))});
        }
        if (formParameters != null) {
            for (Map.Entry<String, String> entry : formParameters.entrySet()) {
                pairs.add(new String[]{encode(entry.getKey()), encode(entry.getValue())});
            }
        }
        // Sorts by encoded name, then by encoded value for repeated names. For example, b=2, a=3,
        // a=1 become a=1&a=3&b=2.
        pairs.sort(Comparator.<String[], String>comparing(pair -> pair[0]).thenComparing(pair -> pair[1]));
        StringBuilder normalized = new StringBuilder();
        for (String[] pair : pairs) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
        }

        String baseUrl = httpUrl.scheme() + "://" + httpUrl.host()
                + (httpUrl.port() == HttpUrl.defaultPort(httpUrl.scheme()) ? "" : ":" + httpUrl.port())
                + httpUrl.encodedPath();
        // The normalized string is encoded a second time here, so its = and & become %3D and %26.
        String baseString = method.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(normalized.toString());
        // The key joins the encoded consumer secret and token secret with &.
        String key = encode(consumerSecret) + "&" + encode(tokenSecret == null ? "" : tokenSecret);

        // The header repeats only the oauth parameters, not the query or form ones, then appends
        // the signature.
        StringBuilder header = new StringBuilder("OAuth realm=\"\"");
        for (String[] parameter : oauth) {
            header.append(", ").append(encode(parameter[0])).append("=\"").append(encode(parameter[1])).append('"');
        }
        header.append(", oauth_signature=\"").append(encode(hmacSha1(key, baseString))).append('"');
        return header.toString();
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RFC 3986 percent encoding, as OAuth 1.0 asks.
     */
    private static String encode(String value) {
        try {
            // URLEncoder does form encoding, so the replacements turn it into RFC 3986 form: + to
            // %20, * to %2A and %7E back to ~. Null is treated as an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
