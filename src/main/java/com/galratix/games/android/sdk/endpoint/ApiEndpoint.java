/*
 * Holds one mode's fixed mobile API base and, after createSocialApiEndpoint, the social API base
 * and its makeRequest URL; until that call both social getters return null.
 */
package com.galratix.games.android.sdk.endpoint;

/**
 * Endpoints of one platform mode: the mobile API, and the social API and its makeRequest proxy
 * once the config names the social API.
 */
public class ApiEndpoint {
    private static final String MAKE_REQUEST_PATH = "/gadgets/makeRequest";

    private final String mobileApiEndpoint;
    private String socialApiEndpoint;
    private String makeRequestApiEndpoint;

    ApiEndpoint(String mobileApiEndpoint) {
        this.mobileApiEndpoint = mobileApiEndpoint;
    }

    public String getMobileApiEndpoint() {
        return mobileApiEndpoint;
    }

    public void createSocialApiEndpoint(String socialApi) {
        this.socialApiEndpoint = socialApi;
        // Built by plain concatenation, so a base ending in /social gives
        // /social/gadgets/makeRequest; a base with a trailing slash would give a double slash.
        this.makeRequestApiEndpoint = socialApi + MAKE_REQUEST_PATH;
    }

    public String getSocialApiEndpoint() {
        return socialApiEndpoint;
    }

    public String getMakeRequestApiEndpoint() {
        return makeRequestApiEndpoint;
    }
}
