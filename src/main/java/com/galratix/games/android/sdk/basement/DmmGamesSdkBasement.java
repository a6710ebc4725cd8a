/*
 * Holds the state of one SDK session and sets up process-wide settings for the other API classes.
 * The constructor sets the HTTP user agent, the store and mobile API endpoints and the signature
 * public key. It also builds two OAuth consumers, a single-thread executor and the auth intent
 * helper. Login code fills in the user identity through the setters, and isInitialized reports
 * whether a session exists. logout asks the user to confirm on the UI thread, then clears user
 * data and ends the process.
 */
package com.galratix.games.android.sdk.basement;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentFactory;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.log.DmmGamesLogUserId;
import com.galratix.games.android.sdk.endpoint.ApiEndpoint;
import com.galratix.games.android.sdk.endpoint.ApiEndpointRegistry;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.api.mobile.MobileApi;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;
import com.galratix.games.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DmmGamesSdkBasement {
    private static final String USER_AGENT_FORMAT = "DMM GAMES Android SDK/%s (Android API %s) (Model : %s)";

    protected String accessToken;
    protected ConfigGet.Entry configEntry;
    protected DmmOpenSocialApiOAuthConsumer consumer;
    /**
     * Copy of consumer taken in the constructor before any token is set, so it carries only the
     * consumer key and secret; clearUserData never touches it.
     */
    protected DmmOpenSocialApiOAuthConsumer consumerWithoutOAuthToken;
    protected ApiEndpoint endpoint;
    /**
     * Single-thread pool, so tasks submitted here run one at a time in submission order.
     */
    protected ExecutorService executor;
    protected DmmGamesAndroidAuthIntentHelper intentHelper;
    protected String openId;
    protected String sdkType;
    protected String secureId;
    protected DmmGamesSdkSetting settings;
    protected String uniqueId;
    protected String userId;

    public DmmGamesSdkBasement(Context context, DmmGamesSdkSetting settings, String sdkType) {
        // Runs before settings is assigned; it only needs getModuleVersion and the Build fields.
        setDefaultUserAgent();
        Log.debug().println("########## SDK Version : " + settings.getSdkVersion() + " ##########");
        printDebugSettings(settings);
        this.settings = settings;
        // Must follow the assignment above, because setStoreWebApiEndpoint reads this.settings
        // rather than the parameter.
        setStoreWebApiEndpoint();
        UsageLogSender.sendInitLog(DmmGamesLogUserId.getUserIdForLog(context), settings.getAppId(), settings.getConsumerKey(), settings.getSdkVersion(), sdkType, isSandbox(), settings.getEnvironment().name(), settings.isStandaloneAuthEnable());
        this.consumer = new DmmOpenSocialApiOAuthConsumer(settings.getConsumerKey(), settings.getConsumerSecret());
        this.consumerWithoutOAuthToken = this.consumer.clone();
        // Only the development mode picks this endpoint; the environment affects just the store
        // endpoint.
        ApiEndpoint ep = settings.getDevelopmentMode() == DevelopmentMode.SANDBOX ? ApiEndpointRegistry.SANDBOX.newInstance() : ApiEndpointRegistry.PRODUCTION.newInstance();
        this.endpoint = ep;
        MobileApi.setEndpoint(ep);
        DmmGamesMakeRequestApi.setOauthSignaturePublicKey(settings.getOauthSignaturePublicKey());
        this.executor = Executors.newSingleThreadExecutor();
        this.sdkType = sdkType;
        // getSettings() returns this.settings, so this line also depends on the assignment above.
        this.intentHelper = DmmGamesAndroidAuthIntentFactory.getIntentHelper(context, getSettings());
    }

    /**
     * Removes the identity and OAuth token; afterwards isInitialized returns false because
     * uniqueId, secureId and the 3-legged token are gone.
     */
    private void clearUserData() {
        this.userId = null;
        this.uniqueId = null;
        this.secureId = null;
        this.openId = null;
        this.accessToken = null;
        DmmGamesMakeRequestApi.setSecurityToken(null);
        this.consumer.setTokenWithSecret(null, null, null);
    }

    /**
     * Null becomes an empty string; characters outside ASCII are replaced during encoding, so
     * "Café" comes back as "Caf?".
     */
    private String convertToAscii(String string) {
        if (string == null) {
            return "";
        }
        return new String(string.getBytes(StandardCharsets.US_ASCII), StandardCharsets.US_ASCII);
    }

    /**
     * With SDK version "2.0.0", API level 33 and model "X1", the user agent becomes "DMM GAMES
     * Android SDK/2.0.0 (Android API 33) (Model : X1)".
     */
    private void setDefaultUserAgent() {
        String sdkVersion;
        String androidApi;
        String model;
        try {
            androidApi = convertToAscii(Integer.toString(android.os.Build.VERSION.SDK_INT));
            model = convertToAscii(Build.MODEL);
            sdkVersion = getModuleVersion();
            DmmGamesHttp.setUserAgent(convertToAscii(String.format(Locale.ENGLISH, USER_AGENT_FORMAT, sdkVersion, androidApi, model)));
        } catch (Throwable th) {
            th.printStackTrace(Log.err());
            sdkVersion = getModuleVersion();
            androidApi = "";
            model = "";
            DmmGamesHttp.setUserAgent(String.format(Locale.ENGLISH, USER_AGENT_FORMAT, sdkVersion, androidApi, model));
        }
    }

    /**
     * The "no" button does nothing; only the "yes" button logs out.
     */
    private void showLogoutDialog(Activity activity) {
        new SimpleAlertDialog(activity.getString(R.string.logout_dialog_title), "", activity.getString(R.string.logout_dialog_button_no), new Runnable() {
            @Override
            public void run() {
            }
        }, activity.getString(R.string.logout_dialog_button_yes), new Runnable() {
            @Override
            public void run() {
                // If any of these steps throws, the error goes to the debug log and the process is
                // not killed, so user data may be only partly cleared.
                try {
                    UsageLogSender.sendEvent(EventKind.LOGOUT, "");
                    DmmGamesSdkBasement.this.intentHelper.logout();
                    DmmGamesSdkBasement.this.clearUserData();
                } catch (Throwable th) {
                    th.printStackTrace(Log.debug());
                    return;
                }
                // Terminate the process shortly after logging out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 1000L);
            }
        }).show(activity);
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public ConfigGet.Entry getConfig() {
        return this.configEntry;
    }

    public DmmOpenSocialApiOAuthConsumer getConsumer() {
        return this.consumer;
    }

    public DmmOpenSocialApiOAuthConsumer getConsumerWithoutOAuthToken() {
        return this.consumerWithoutOAuthToken;
    }

    /**
     * Same value as getGamesId, which is the userId given to setUserId.
     */
    public String getDmmGamesId() {
        return getGamesId();
    }

    public ApiEndpoint getEndpoint() {
        return this.endpoint;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    public String getGamesId() {
        return this.userId;
    }

    public DmmGamesAndroidAuthIntentHelper getIntentHelper() {
        return this.intentHelper;
    }

    /**
     * Called from the constructor through setDefaultUserAgent, so an override runs before the
     * subclass's own fields are initialised and must not depend on them.
     */
    protected String getModuleVersion() {
        return "2.0.0";
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getSecureId() {
        return this.secureId;
    }

    public DmmGamesSdkSetting getSettings() {
        return this.settings;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Returns false until setConfigEntry has supplied an entry.
     */
    public boolean isAdult() {
        ConfigGet.Entry entry = this.configEntry;
        return entry != null && entry.getSite() == ConfigGet.Site.ADULT;
    }

    /**
     * userId and openId are not checked; a session needs both ids to be non-empty and the consumer
     * to hold a 3-legged token.
     */
    public boolean isInitialized() {
        return !StringUtil.isEmpty(this.uniqueId) && !StringUtil.isEmpty(this.secureId) && this.consumer.is3LeggedConsumer();
    }

    public boolean isSandbox() {
        return this.settings.getDevelopmentMode() == DevelopmentMode.SANDBOX;
    }

    /**
     * Returns false without any dialog when no session exists; true only means the dialog was
     * shown or queued, not that the user confirmed.
     */
    protected boolean logout(final Activity activity) {
        if (!isInitialized()) {
            return false;
        }
        // The dialog must be built on the UI thread, so calls from other threads are posted to the
        // activity.
        if (!ThreadUtil.isUIThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DmmGamesSdkBasement.this.showLogoutDialog(activity);
                }
            });
        } else {
            showLogoutDialog(activity);
        }
        return true;
    }

    protected void printDebugSettings(DmmGamesSdkSetting settings) {
        if (settings == null) {
            Log.debug().println("##### Setting is null #####");
            return;
        }
        Log.debug().println("##############");
        // The consumer secret is always masked, while the other settings are printed as they are.
        Log.debug().println("Settings {\n\tappId = \"" + settings.getAppId() + "\"\n\tconsumerKey = \"" + settings.getConsumerKey() + "\"\n\tconsumerSecret = \"" + "********" + "\"\n\tdevelopmentMode = \"" + settings.getDevelopmentMode().name() + "\"\n\tenvironment = \"" + settings.getEnvironment().name() + "\"\n\tgameName = \"" + settings.getGameName() + "\n\tmainActivityName = \"" + settings.getMainActivityName() + "\"\n\toauthSignaturePublicKey = \"" + settings.getOauthSignaturePublicKey() + "\"\n\twebViewTimeoutMillis = \"" + settings.getWebViewTimeoutMillis() + "\"\n}");
        Log.debug().println("##############");
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * entry must be non-null, because its social API value is read at once to build the social
     * endpoint on the current ApiEndpoint.
     */
    public void setConfigEntry(ConfigGet.Entry entry) {
        this.configEntry = entry;
        this.endpoint.createSocialApiEndpoint(entry.getSocialApi());
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSecureId(String secureId) {
        this.secureId = secureId;
    }

    /**
     * STAGING and DEVELOPMENT map to their own store endpoints; any other environment keeps
     * PRODUCTION.
     */
    protected void setStoreWebApiEndpoint() {
        StoreWebApiEndpoint.Endpoint storeEndpoint = StoreWebApiEndpoint.Endpoint.PRODUCTION;
        Environment environment = this.settings.getEnvironment();
        if (environment == Environment.STAGING) {
            storeEndpoint = StoreWebApiEndpoint.Endpoint.STAGING;
        } else if (environment == Environment.DEVELOPMENT) {
            storeEndpoint = StoreWebApiEndpoint.Endpoint.DEVELOP;
        }
        StoreWebApiEndpoint.setEndpoint(storeEndpoint);
    }

    /**
     * Together with secureId and the consumer token, this value decides isInitialized.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Read back by both getGamesId and getDmmGamesId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
