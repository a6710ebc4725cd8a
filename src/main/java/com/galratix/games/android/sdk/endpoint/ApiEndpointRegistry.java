/*
 * Each mode carries its mobile API base; newInstance returns a fresh ApiEndpoint each time, so
 * social endpoints set on one instance don't appear in another.
 */
package com.galratix.games.android.sdk.endpoint;

/**
 * The platform's mobile API by development mode.
 */
public enum ApiEndpointRegistry {
    SANDBOX("https://sbx-mobile-api.games.galratix.com"),
    PRODUCTION("https://mobile-api.games.galratix.com");

    private final String mobileApiEndpoint;

    ApiEndpointRegistry(String mobileApiEndpoint) {
        this.mobileApiEndpoint = mobileApiEndpoint;
    }

    public ApiEndpoint newInstance() {
        return new ApiEndpoint(mobileApiEndpoint);
    }
}
