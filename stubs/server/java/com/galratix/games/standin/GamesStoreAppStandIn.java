/*
 * Stand-in for the store app (com.galratix.app.store), a sign-in service that is not rebuilt:
 * installs its package on the Robolectric device, and answers its auth screen's activity result
 * as the store app would, with a user that the platform stand-in signs in.
 */
package com.galratix.games.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;

import org.robolectric.shadows.ShadowActivity;

public final class GamesStoreAppStandIn {
    public static final String PACKAGE = "com.galratix.app.store";

    private GamesStoreAppStandIn() {}

    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Answers the store auth screen that the activity started last, signed in as the session's
     * user, or with resultCode and no user when session is null. Returns false when none waits.
     */
    public static boolean answerAuth(Activity activity, GamesPlatformStandIn.Session session, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null
                || !PACKAGE.equals(started.intent.getComponent().getPackageName())) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (session != null) {
            data.putExtra(DmmGamesAndroidAuthIntentHelper.EXTRA_UNIQUE_ID, session.uniqueId)
                    .putExtra(DmmGamesAndroidAuthIntentHelper.EXTRA_OPEN_ID, session.openId)
                    .putExtra(DmmGamesAndroidAuthIntentHelper.EXTRA_ACCESS_TOKEN, session.accessToken)
                    .putExtra(DmmGamesAndroidAuthIntentHelper.EXTRA_SECURE_ID, session.secureId)
                    .putExtra(DmmGamesAndroidAuthIntentHelper.EXTRA_AUTH_TYPE, "store_app");
        }
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return true;
    }
}
