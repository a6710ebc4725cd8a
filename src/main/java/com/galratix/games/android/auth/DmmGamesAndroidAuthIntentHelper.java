/*
 * Wraps the store app's auth screen: getAuthStartIntent builds the intent to launch, and
 * checkError and handleActivityResult read the intent the screen returns. checkError looks only
 * for an errorKind and turns it into a message and retry flag. handleActivityResult turns the user
 * extras into DmmGamesAndroidAuthData or throws. Both result methods read only the extras keys
 * declared below, so the store app's result must use the same names.
 */
package com.galratix.games.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;

/**
 * Sign-in through the store app's auth screen: its start intent (the store's install page when
 * the app is absent) and its result. The result carries the user in the extras named below, or on
 * failure an "errorKind" of "network" or another value.
 */
public class DmmGamesAndroidAuthIntentHelper {
    public static final String EXTRA_UNIQUE_ID = "uniqueId";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_ACCESS_TOKEN = "accessToken";
    public static final String EXTRA_SECURE_ID = "secureId";
    public static final String EXTRA_AUTH_TYPE = "authType";
    public static final String EXTRA_ERROR_KIND = "errorKind";
    public static final String ERROR_KIND_NETWORK = "network";

    public Intent getAuthStartIntent(Context context, Bundle extras, boolean isGeneral) {
        // The store util takes the opposite flag, so an isGeneral of true is passed as false.
        return DmmGamesAndroidStoreUtil.getGamesStoreAuthIntent(context, extras, !isGeneral);
    }

    /**
     * Returns null when the user left the auth screen (nothing to report but the cancel).
     */
    public DmmGamesAndroidAuthError checkError(Activity activity, int resultCode, Intent data) {
        // A null intent is handled like an intent without errorKind, and both give null rather
        // than an error.
        String errorKind = data == null ? null : data.getStringExtra(EXTRA_ERROR_KIND);
        if (errorKind == null) {
            return null;
        }
        // Only the exact, case-sensitive "network" value picks the network message and sets retry;
        // any other kind gets the system message with retry false.
        boolean network = ERROR_KIND_NETWORK.equals(errorKind);
        return new DmmGamesAndroidAuthError(
                activity.getString(network ? R_2.string.error_network_message : R_2.string.error_system_message), network);
    }

    public DmmGamesAndroidAuthData handleActivityResult(Activity activity, int resultCode, Intent data)
            throws DmmGamesAndroidAuthFailedException {
        // The user counts as present only with RESULT_OK and both the uniqueId and secureId extras
        // set; openId, accessToken and authType may still be null in the result.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_UNIQUE_ID) == null
                || data.getStringExtra(EXTRA_SECURE_ID) == null) {
            throw new DmmGamesAndroidAuthFailedException("The auth result holds no signed-in user.");
        }
        return new DmmGamesAndroidAuthData(data.getStringExtra(EXTRA_UNIQUE_ID), data.getStringExtra(EXTRA_OPEN_ID),
                data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_SECURE_ID),
                data.getStringExtra(EXTRA_AUTH_TYPE));
    }

    /**
     * Nothing to forget here: the store app keeps its own sign-in, and the SDK clears its user data.
     */
    public void logout() {
    }
}
