/*
 * Immutable value built from the store auth screen's result extras; every field is fixed at
 * construction and is only read back through the getters.
 */
package com.galratix.games.android.auth;

/**
 * What the store app's auth screen returns for the signed-in user.
 */
public class DmmGamesAndroidAuthData {
    private final String uniqueId;
    private final String openId;
    private final String accessToken;
    private final String secureId;
    private final String authType;

    /**
     * Stores the values as given, without checks; when handleActivityResult builds it, only
     * uniqueId and secureId are sure to be non-null.
     */
    public DmmGamesAndroidAuthData(String uniqueId, String openId, String accessToken, String secureId, String authType) {
        this.uniqueId = uniqueId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.secureId = secureId;
        this.authType = authType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getAuthType() {
        return authType;
    }
}
