package com.galratix.games.api.store.optional;

import com.google.gson.annotations.SerializedName;

/**
 * Detail of a native app that the store distributes.
 */
public class ApkDetailModel {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
