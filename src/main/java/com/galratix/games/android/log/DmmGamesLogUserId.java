/*
 * Creates a random UUID on the first call, stores it in private preferences, and returns the
 * stored value on every later call.
 */
package com.galratix.games.android.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id of this installation, kept in the app's preferences, that names the device in the
 * usage log.
 */
public final class DmmGamesLogUserId {
    private static final String PREFERENCES_NAME = "dmm_games_log";
    private static final String KEY_USER_ID = "log_user_id";

    private DmmGamesLogUserId() {}

    /**
     * Synchronized so that two first calls can't each create and store a different id; apply
     * writes to disk in the background, but later reads in this process already see the new value.
     */
    public static synchronized String getUserIdForLog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String userId = preferences.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }
}
