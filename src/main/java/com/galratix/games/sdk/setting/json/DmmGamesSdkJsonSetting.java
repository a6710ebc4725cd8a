/*
 * Holds SDK settings that Gson parses from the bridge's setting object, with JSON keys equal to
 * the field names. Gson builds the object through the implicit no-argument constructor, so the
 * field initializers run first and any key absent from the JSON keeps its default. The defaults
 * are PRODUCTION for both modes, 30000 ms for the WebView timeout, false for the two flags and
 * null for the strings. The getters only return the stored fields and convert nothing.
 */
package com.galratix.games.sdk.setting.json;

import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;
import com.google.gson.annotations.SerializedName;

/**
 * Settings given as JSON (the bridge's "setting" object), read by Gson.
 */
public class DmmGamesSdkJsonSetting implements DmmGamesSdkSetting {
    @SerializedName("appId")
    private String appId;
    @SerializedName("consumerKey")
    private String consumerKey;
    @SerializedName("consumerSecret")
    private String consumerSecret;
    @SerializedName("developmentMode")
    private DevelopmentMode developmentMode = DevelopmentMode.PRODUCTION;
    @SerializedName("environment")
    private Environment environment = Environment.PRODUCTION;
    @SerializedName("gameName")
    private String gameName;
    @SerializedName("mainActivityName")
    private String mainActivityName;
    @SerializedName("oauthSignaturePublicKey")
    private String oauthSignaturePublicKey;
    @SerializedName("sdkVersion")
    private String sdkVersion;
    @SerializedName("webViewTimeoutMillis")
    private long webViewTimeoutMillis = 30000L;
    @SerializedName("skipMaintenanceApi")
    private boolean skipMaintenanceApi;
    @SerializedName("standaloneAuthEnable")
    private boolean standaloneAuthEnable;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public DevelopmentMode getDevelopmentMode() {
        return developmentMode;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public String getMainActivityName() {
        return mainActivityName;
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public long getWebViewTimeoutMillis() {
        return webViewTimeoutMillis;
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        return skipMaintenanceApi;
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return standaloneAuthEnable;
    }
}
