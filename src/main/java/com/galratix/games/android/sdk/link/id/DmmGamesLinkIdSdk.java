/*
 * Keeps one process-wide SDK object, created by either createInstance overload and read through
 * getInstance, and uses it to start the login activity. Once an instance exists, further
 * createInstance calls do nothing, even with different arguments. Any failure while building the
 * instance is rethrown as DmmGamesStoreSdkInitializeException. getInstance returns null until
 * creation, and getSdkVersion handles that by falling back to the module version.
 */
package com.galratix.games.android.sdk.link.id;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.sdk.basement.DmmGamesSdkBasement;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.legacy.DmmGamesGamesSdkLegacySettings;

/**
 * ログインに必要な処理を提供する
 */
public class DmmGamesLinkIdSdk extends DmmGamesSdkBasement {

    /**
     * シングルトンのインスタンス
     */
    private static volatile DmmGamesLinkIdSdk instance = null;

    /**
     * SDK バージョンを取得する
     *
     * @return sdk_version
     */
    @SuppressWarnings("unused")
    public static String getSdkVersion() {
        // Before creation, or when the instance has no settings, only the bare module version is
        // returned. Otherwise the result is sdkType, a space and the version held in the settings.
        if (getInstance() == null || getInstance().getSettings() == null) {
            return BuildConfig.MODULE_VERSION;
        } else {
            return getInstance().sdkType + " " + getInstance().getSettings().getSdkVersion();
        }
    }

    /**
     * インスタンスを生成する
     *
     * @param context アプリケーションコンテキスト
     * @param gameId  ゲームID
     */
    public static synchronized void createInstance(Context context, int gameId) {
        // Both overloads synchronize on the class, so concurrent first calls create at most one
        // instance. The volatile field lets getInstance see the result without locking.
        if (instance != null) {
            return;
        }
        try {
            instance = new DmmGamesLinkIdSdk(context, gameId);
        } catch (Throwable throwable) {
            throw new DmmGamesStoreSdkInitializeException(throwable);
        }
    }

    /**
     * 生成したインスタンスを取得する
     *
     * @return DmmGamesLinkIdSdk
     */
    @SuppressWarnings("unused")
    public static DmmGamesLinkIdSdk getInstance() {
        return instance;
    }

    /**
     * コンストラクタ
     *
     * @param context  アプリケーションコンテキスト
     * @param settings SDK設定情報
     * @param sdkType  SDKモジュール名
     */
    private DmmGamesLinkIdSdk(Context context, DmmGamesSdkSetting settings, String sdkType) {
        super(context, settings, sdkType);
    }

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     * @param gameId  ゲームID
     */
    private DmmGamesLinkIdSdk(Context context, int gameId) throws Throwable {
        // Builds legacy settings from the game id and this module's version, and uses the
        // usage-log type's enum name as sdkType.
        this(context, new DmmGamesGamesSdkLegacySettings(context, gameId, BuildConfig.MODULE_VERSION, true), UsageLogSender.Type.ANDROID_OLGID_NATIVE.name());
    }

    /**
     * @return モジュールバージョン
     */
    @Override
    protected String getModuleVersion() {
        return BuildConfig.MODULE_VERSION;
    }

    public static synchronized void createInstance(Context context, DmmGamesSdkSetting settings, String sdkType) {
        if (instance != null) {
            return;
        }
        try {
            instance = new DmmGamesLinkIdSdk(context, settings, sdkType);
        } catch (Throwable throwable) {
            throw new DmmGamesStoreSdkInitializeException(throwable);
        }
    }

    public boolean isLoggedIn() {
        return instance.isInitialized();
    }

    public boolean login(Activity activity, int requestCode, String gameServerUrl) {
        // Returns false and starts nothing when already logged in. Otherwise the outcome reaches
        // the caller's onActivityResult with requestCode, and the URL travels in the gameServerUrl
        // extra that the main activity reads in onCreate.
        if(isLoggedIn()){
            return false;
        }

        Intent intent = new Intent(activity, DmmGamesLinkIdSdkMainActivity.class);
        intent.putExtra("gameServerUrl", gameServerUrl);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    public boolean logout(Activity activity) {
        return super.logout(activity);
    }
}
