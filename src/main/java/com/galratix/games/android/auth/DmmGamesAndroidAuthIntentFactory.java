/*
 * Non-instantiable factory that returns a new auth intent helper on each call; the helper has no
 * fields, so any instance works the same.
 */
package com.galratix.games.android.auth;

import android.content.Context;

import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public final class DmmGamesAndroidAuthIntentFactory {
    private DmmGamesAndroidAuthIntentFactory() {}

    public static DmmGamesAndroidAuthIntentHelper getIntentHelper(Context context, DmmGamesSdkSetting settings) {
        return new DmmGamesAndroidAuthIntentHelper();
    }
}
