// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): the settings given to initializeSDK.
package com.galratix.android.sdk.olgid;

public class DmmOlgIdSettings {
    private final String appId;
    private final String consumerKey;
    private final String consumerSecret;
    private final String redirectUrl;

    DmmOlgIdSettings(String appId, String consumerKey, String consumerSecret, String redirectUrl) {
        this.appId = appId;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.redirectUrl = redirectUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    /** The URL the sign-in page loads when it is done. */
    public String getRedirectUrl() {
        return redirectUrl;
    }
}
