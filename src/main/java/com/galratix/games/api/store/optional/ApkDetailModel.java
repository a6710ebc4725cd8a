/*
 * Holds two values that Gson fills from the snake_case keys package_name and version_code; the
 * getters only read them back, and nothing in the class sets them after parsing.
 */
package com.galratix.games.api.store.optional;

import com.google.gson.annotations.SerializedName;

/**
 * Detail of a native app that the store distributes.
 */
public class ApkDetailModel {
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("version_code")
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
