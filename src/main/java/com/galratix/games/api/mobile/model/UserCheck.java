/*
 * Only namespaces Entry; the private constructor keeps the outer class from being created.
 */
package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the user check returns it.
 */
public class UserCheck {
    private UserCheck() {}

    /**
     * Holds the user id, the security token and the user's OAuth token pair. The token pair
     * matches the arguments that setTokenWithSecret takes.
     */
    public static class Entry {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("security_token")
        private String securityToken;
        @SerializedName("oauth_token")
        private String oauthToken;
        @SerializedName("oauth_token_secret")
        private String oauthTokenSecret;

        public String getUserId() {
            return userId;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getOAuthToken() {
            return oauthToken;
        }

        public String getOAuthTokenSecret() {
            return oauthTokenSecret;
        }
    }
}
