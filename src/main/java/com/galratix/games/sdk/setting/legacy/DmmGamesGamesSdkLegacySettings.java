/*
 * Adapts the application meta-data in the manifest to DmmGamesSdkSetting. The constructor fixes
 * the app id, SDK version and standalone flag from its arguments and reads the meta-data Bundle
 * once. Every other getter looks up KEY_PREFIX plus a short key on each call and converts the
 * text. When a key is missing, a getter falls back to the same defaults that the JSON settings
 * use.
 */
package com.galratix.games.sdk.setting.legacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

/**
 * Settings of the host app from its manifest's application meta-data (keys
 * "com.galratix.games.sdk.consumer_key" and so on); the game id is the app id.
 */
public class DmmGamesGamesSdkLegacySettings implements DmmGamesSdkSetting {
    private static final String KEY_PREFIX = "com.galratix.games.sdk.";

    private final String appId;
    private final String sdkVersion;
    private final boolean standaloneAuthEnable;
    private final Bundle metaData;

    /**
     * Reads the meta-data of the context's own package; getApplicationInfo throws
     * NameNotFoundException when that package cannot be found.
     */
    public DmmGamesGamesSdkLegacySettings(Context context, int gameId, String sdkVersion, boolean standaloneAuthEnable)
            throws PackageManager.NameNotFoundException {
        // For example, gameId 123 becomes the app id "123".
        this.appId = Integer.toString(gameId);
        this.sdkVersion = sdkVersion;
        this.standaloneAuthEnable = standaloneAuthEnable;
        Bundle bundle = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // An app with no meta-data gets an empty Bundle, so get() returns null and every getter
        // uses its default.
        this.metaData = bundle != null ? bundle : new Bundle();
    }

    private String get(String key) {
        Object value = metaData.get(KEY_PREFIX + key);
        // Meta-data values may be typed, such as an integer or a boolean. toString turns an
        // integer 45000 into "45000", so the parsing below still works.
        return value == null ? null : value.toString();
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getConsumerKey() {
        return get("consumer_key");
    }

    @Override
    public String getConsumerSecret() {
        return get("consumer_secret");
    }

    @Override
    public DevelopmentMode getDevelopmentMode() {
        String mode = get("development_mode");
        // The text must equal a constant name exactly; any other text makes valueOf throw
        // IllegalArgumentException.
        return mode == null ? DevelopmentMode.PRODUCTION : DevelopmentMode.valueOf(mode);
    }

    @Override
    public Environment getEnvironment() {
        String environment = get("environment");
        return environment == null ? Environment.PRODUCTION : Environment.valueOf(environment);
    }

    @Override
    public String getGameName() {
        return get("game_name");
    }

    @Override
    public String getMainActivityName() {
        return get("main_activity_name");
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return get("oauth_signature_public_key");
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public long getWebViewTimeoutMillis() {
        String millis = get("web_view_timeout_millis");
        // Text that is not a number throws NumberFormatException.
        return millis == null ? 30000L : Long.parseLong(millis);
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        // Only "true", in any letter case, gives true; null or any other text gives false.
        return Boolean.parseBoolean(get("skip_maintenance_api"));
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return standaloneAuthEnable;
    }
}
