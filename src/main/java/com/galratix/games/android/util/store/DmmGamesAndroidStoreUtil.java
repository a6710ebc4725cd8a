package com.galratix.games.android.util.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * Utility class to control starting DMM GAMES smartphone app, and connecting to authentication service.<br/>
 * <br/>
 * Provides methods to return a specified intent, check DMM GAMES smartphone application status, and set component.<br/>
 */
public class DmmGamesAndroidStoreUtil {

    private static final String DMM_GAMES_STORE_PACKAGE_NAME = "com.galratix.app.store";

    private static final String DMM_GAMES_STORE_MAIN_ACTIVITY = "com.galratix.app.store.activity.MainActivity";

    private static final String DMM_GAMES_STORE_MY_GAME_ACTIVITY = "com.galratix.app.store.activity.MyAppActivity";
    private static final String DMM_GAMES_STORE_ANNOUNCEMENT_ACTIVITY = "com.galratix.app.store.activity.AnnouncementListActivity";
    private static final String DMM_GAMES_STORE_AUTH_ACTIVITY_NAME = "com.galratix.app.store.auth.activity.DmmGameAutoAuthenticationActivity";

    private static final String DMM_GAMES_STORE_INSTALL_PAGE_URL_FORMAT = "https://www.dmm.%s/netgame/app/appstore/download.html";

    private static final String FORMAT_DOWNLOAD_URL_ON_STORE = "https://www.dmm.%s/app/-/appstore/download?action=detail&content_id=%s&is_digital=0";

    private static final String DMM_GAMES_STORE_KEY_IS_ADULT = "extrakeyIsAdult";

    /**
     * Key for onActivityResult when reference is from a login activity.<br/>
     */
    private static final String REQUEST_KEY_REFERER_USER_ON_RESULT = "loginActivityRefererUserOnResult";

    //Internal use
    private static final String DOMAIN_ADULT = "co.jp";
    private static final String DOMAIN_GENERAL = "com";

    /**
     * Static helpers only; never instantiated.
     */
    private DmmGamesAndroidStoreUtil() {
    }

    /**
     * Get the intent for the DMM GAMES smartphone application details page.<br/>
     *
     * @param context   Context
     * @param isAdult   true: Use adult content, false: Use general content.<br/>
     * @param contentId Content ID of the game to show.<br/>
     * @return Intent.<br/>
     */
    public static Intent getGameDetailIntent(final Context context, final boolean isAdult,
                                             final String contentId) {

        // A null context also counts as not installed, so the caller gets the web install page
        // instead.
        if (!isGamesStoreInstalled(context)) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format(Locale.ENGLISH, FORMAT_DOWNLOAD_URL_ON_STORE, getUrlDomain(isAdult),
                contentId)));
        // Context is non-null here because the install check above failed for null, so this call
        // never returns null.
        return setGamesStoreComponent(context, intent);
    }

    /**
     * Gets the intent to launch the DMM GAMES smartphone app Announcement List Page.
     *
     * @param context Context
     * @param isAdult true: use the adult content on the app, false: use the general content on the app.<br/>
     * @return Intent.<br/>
     */
    public static Intent getGamesStoreAnnouncementIntent(final Context context, final boolean isAdult) {

        if (!isGamesStoreInstalled(context)) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_ANNOUNCEMENT_ACTIVITY));
        // The store app receives the adult flag under this key.
        intent.putExtra(DMM_GAMES_STORE_KEY_IS_ADULT, isAdult);
        return intent;

    }

    /**
     * Gets the intent to launch the DMM GAMES smartphone app auto-authentication activity.
     *
     * @param context Context
     * @param bundle  Extras to pass to the authentication activity, may be null.
     * @param isAdult true: use the adult content on the app, false: use the general content on the app.<br/>
     * @return Intent.<br/>
     */
    public static Intent getGamesStoreAuthIntent(final Context context, final Bundle bundle, final boolean isAdult) {

        if (!isGamesStoreInstalled(context)) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        final Intent intent = new Intent();
        intent.setClassName(DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_AUTH_ACTIVITY_NAME);
        intent.setAction(android.content.Intent.ACTION_SEND);
        // Set before the bundle so that a bundle entry with the same key overrides this true
        // value.
        intent.putExtra(REQUEST_KEY_REFERER_USER_ON_RESULT, true);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Gets the intent to launch the dmm games smartphone install page.<br/>
     *
     * @param isAdult true: use the adult content on the app, false: use the general content on the app.<br/>
     * @return Intent.<br/>
     */
    public static Intent getGamesStoreInstallPageIntent(final boolean isAdult) {

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format(DMM_GAMES_STORE_INSTALL_PAGE_URL_FORMAT, getUrlDomain(isAdult))));
        return intent;

    }

    /**
     * Gets the intent to launch the DMM GAMES smartphone app My Game Page.
     *
     * @param context Context
     * @param isAdult true: use the adult content on the app, false: use the general content on the app.<br/>
     * @return Intent.<br/>
     */
    public static Intent getGamesStoreMyGameIntent(final Context context, final boolean isAdult) {

        if (!isGamesStoreInstalled(context)) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_MY_GAME_ACTIVITY));
        intent.putExtra(DMM_GAMES_STORE_KEY_IS_ADULT, isAdult);
        return intent;

    }

    /**
     * Gets the intent to launch the DMM GAMES smartphone app top page.
     *
     * @param context Context
     * @param isAdult true: use the adult content on the app, false: use the general content on the app.<br/>
     * @return Intent.<br/>
     */
    public static Intent getGamesStoreTopIntent(final Context context, final boolean isAdult) {

        if (!isGamesStoreInstalled(context)) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_MAIN_ACTIVITY));
        intent.putExtra(DMM_GAMES_STORE_KEY_IS_ADULT, isAdult);
        return intent;

    }

    /**
     * Depending on whether the content is adult or not, return the URL domain.
     *
     * @param isAdult Depending on whether the content is adult or not, get the domain.<br/>
     * @return URL domain.<br/>
     */
    private static String getUrlDomain(final boolean isAdult) {
        // true gives "co.jp", false gives "com".
        return isAdult ? DOMAIN_ADULT : DOMAIN_GENERAL;
    }

    /**
     * Checks whether the DMM GAMES smartphone app is installed.<br/>
     *
     * @param context Context
     * @return true: installed, false: not installed.<br/>
     */
    public static boolean isGamesStoreInstalled(final Context context) {

        if (context == null) {
            return false;
        }

        // Matches by exact package name. On Android 11 and later the list holds only packages
        // visible to this app.
        final List<ApplicationInfo> applicationInfoList = context.getPackageManager()
                .getInstalledApplications(0);
        for (final ApplicationInfo applicationInfo : applicationInfoList) {
            if (DMM_GAMES_STORE_PACKAGE_NAME.equals(applicationInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the DMM GAMES smartphone app activity that handles the intent as its component.<br/>
     *
     * @param context Context
     * @param intent  intent to set the component.<br/>
     * @return intent, or null if the intent or context is null.<br/>
     */
    private static Intent setGamesStoreComponent(final Context context, final Intent intent) {

        if ((null == intent) || (null == context)) {
            return null;
        }

        try {

            final List<ResolveInfo> resolveInfoList = context.getPackageManager().
                    queryIntentActivities(intent, 0);

            // With no list, the intent is returned unchanged and left for the system to resolve.
            if (null == resolveInfoList) {
                return intent;
            }

            // The first store activity with a name wins; handlers from other packages are skipped.
            for (final ResolveInfo resolveInfo : resolveInfoList) {
                if (null == resolveInfo) {
                    continue;
                }
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                if ((null == activityInfo) || (!DMM_GAMES_STORE_PACKAGE_NAME.equals(activityInfo.packageName))) {
                    continue;
                }
                final String activityName = resolveInfo.activityInfo.name;
                if (null == activityName) {
                    continue;
                }
                //If the activity name can be obtained, setting it in the intent
                intent.setComponent(new ComponentName(DMM_GAMES_STORE_PACKAGE_NAME, activityName));
                return intent;
            }
        } catch (final Throwable tr) {
            tr.printStackTrace();
        }

        // Reached when no store activity matched: the intent has no component, so any app that
        // handles the URL may open it.
        return intent;
    }

}
