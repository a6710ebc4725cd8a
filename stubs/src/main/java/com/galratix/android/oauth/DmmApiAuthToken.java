// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): the signed-in user's OAuth token,
// kept in memory; the login screen sets it, logout clears it.
package com.galratix.android.oauth;

import java.util.Date;

public class DmmApiAuthToken {
    private static final DmmApiAuthToken INSTANCE = new DmmApiAuthToken();

    private String oauthToken;
    private String oauthTokenSecret;
    private long lifetimeSeconds;
    private Date expirationDate;

    public static DmmApiAuthToken getInstance() {
        return INSTANCE;
    }

    public synchronized void setOAuthToken(String token, String tokenSecret, long expiresInSeconds) {
        oauthToken = token;
        oauthTokenSecret = tokenSecret;
        lifetimeSeconds = expiresInSeconds;
        expirationDate = token == null ? null : new Date(System.currentTimeMillis() + expiresInSeconds * 1000);
    }

    /** Gives the token a new lifetime of the length it was issued with. */
    public synchronized void renew() {
        setOAuthToken(oauthToken, oauthTokenSecret, lifetimeSeconds);
    }

    public synchronized void clear() {
        setOAuthToken(null, null, 0);
    }

    public synchronized String getOAuthToken() {
        return oauthToken;
    }

    public synchronized String getOAuthTokenSecret() {
        return oauthTokenSecret;
    }

    public synchronized Date getExpirationDate() {
        return expirationDate;
    }
}
