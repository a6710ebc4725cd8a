/*
 * Read-only view of the game's SDK settings. The implementations shown fill it either from bridge
 * JSON or from manifest meta-data, and callers see the same getters whichever source is used.
 */
package com.galratix.games.sdk.setting;

/**
 * Settings of a game app, read by the SDK.
 */
public interface DmmGamesSdkSetting {
    String getAppId();

    String getConsumerKey();

    String getConsumerSecret();

    DevelopmentMode getDevelopmentMode();

    Environment getEnvironment();

    String getGameName();

    String getMainActivityName();

    String getOauthSignaturePublicKey();

    String getSdkVersion();

    long getWebViewTimeoutMillis();

    boolean isSkipMaintenanceApi();

    boolean isStandaloneAuthEnable();
}
