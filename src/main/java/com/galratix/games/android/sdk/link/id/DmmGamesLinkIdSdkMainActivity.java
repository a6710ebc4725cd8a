/*
 * Runs the login flow inherited from the basement activity and then posts the SDK's GamesID as
 * user_id to the game server URL that DmmGamesLinkIdSdk.login put in the launching intent. Auth
 * and profile-register results lead into startUserCheckApi, and onUserCheckSucceed sends the
 * request. The reply is checked on the SDK executor in this order: network error, non-2xx HTTP
 * status, missing model, then a non-2xx status inside the model. Any failure logs a usage error
 * and shows a dialog offering cancel or retry, while success finishes the activity with RESULT_OK.
 */
package com.galratix.games.android.sdk.link.id;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasement;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasementMainActivity;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.link.id.error.CheckGamesIdErrorCode;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.UsageLogSender;

import java.util.concurrent.Future;

/**
 * ログイン後に GamesID をゲームサーバーへ連携し、結果を呼び出し元へ返す画面クラス
 */
@SuppressWarnings({"WeakerAccess"})
public class DmmGamesLinkIdSdkMainActivity extends DmmGamesSdkBasementMainActivity {
    // Set in onCreate from the intent extra, and null if the launching intent carried no
    // gameServerUrl.
    private String gameServerUrl = null;

    // Forwards to the six-argument showError with the remaining arguments null; the overload below
    // also passes the parsed model.
    protected void showError(CheckGamesIdErrorCode error, String method, Integer statusCode) {
        showError(error, method, statusCode, null, null, null);
    }

    protected void showError(CheckGamesIdErrorCode error, String method, Integer statusCode, DmmGamesMakeRequestApi.Response.Model model) {
        showError(error, method, statusCode, null, null, model);
    }

    /**
     * よく使うエラーハンドリングはヘルパーを用意して簡易化している
     *
     * @param error エラー情報
     */
    private void showError(CheckGamesIdErrorCode error) {
        // The error code is appended directly after the message text, with no separator.
        String errorMessage = error.getErrorString(this) + error.getErrorCode();

        // エラーダイアログを生成する
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getString(R_2.string.error_dialog_title), errorMessage, getString(R_2.string.error_dialog_button_cancel_label), () -> {
            // The cancel path ends the activity with RESULT_CANCELED and puts the code in the
            // errorCode extra, so the caller can tell which check failed.
            Intent intentResult = new Intent();
            intentResult.putExtra("errorCode", error.getErrorCode());
            setResult(RESULT_CANCELED, intentResult);
            finish();
        }, getString(com.galratix.games.android.sdk.basement.R_2.string.error_dialog_button_retry_label), () -> {
            // Retry sends the whole game-server request again, reusing the GamesID already stored
            // on the SDK instance.
            onUserCheckSucceed();
        });

        // ダイアログを表示する
        simpleAlertDialog.show(this);
    }

    @Override
    protected boolean isSdkInstantiation() {
        // True once DmmGamesLinkIdSdk.createInstance has succeeded, and false before that.
        return getSdkInstance() != null;
    }

    @Override
    protected DmmGamesSdkBasement getSdkInstance() {
        return DmmGamesLinkIdSdk.getInstance();
    }

    /**
     * 当画面へ遷移させた前画面へ戻る処理
     * <p>
     * 結果は Activity#onActivityResult で呼び出し元へ通知する
     * </p>
     */
    @Override
    protected void returnToPreviousScreen() {
        // No data intent is attached, so the caller learns only that the flow succeeded.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * ユーザー認証完了時の処理
     */
    @Override
    protected void onUserCheckSucceed() {
        // The instance must exist here, because getGamesId and getExecutor are called on it
        // without a null check.
        final DmmGamesSdkBasement sdkInstance = DmmGamesLinkIdSdk.getInstance();

        final Future<DmmGamesMakeRequestApi.Response> future;
        {
            DmmGamesMakeRequestApi.Request request;
            {
                // ゲームサーバーへ GamesID を送信するリクエストを生成する
                DmmGamesMakeRequestApi.Builder builder = new DmmGamesMakeRequestApi.Builder();
                builder.setUrl(gameServerUrl);
                builder.addPostData("user_id", sdkInstance.getGamesId());
                request = builder.build();
            }

            // The request runs on the SDK executor, and a second task on the same executor waits
            // on the future. As a result the thread calling this method never blocks in
            // future.get.
            future = request.execute(sdkInstance.getExecutor());
        }

        // MakeRequest 結果の取得・解析
        sdkInstance.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DmmGamesMakeRequestApi.Response response;
                try {
                    response = future.get();

                    // Checks run from transport to content. A transport failure is caught first,
                    // before any status is read.
                    if (response.getNetworkError() != null) {
                        CheckGamesIdErrorCode errorCode = CheckGamesIdErrorCode.MAKE_REQUEST_NETWORK_ERROR;
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode());
                        showError(errorCode);
                        return;
                    }

                    // Integer division keeps the hundreds digit, so 200 and 204 pass while 302
                    // gives 3 and 500 gives 5, and both fail. The method key becomes the code, an
                    // underscore and the status, for example code_500.
                    if (response.getHttpStatus() / 100 != 2) {
                        CheckGamesIdErrorCode errorCode = CheckGamesIdErrorCode.MAKE_REQUEST_HTTP_ERROR;
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                        showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus(), response.getHttpStatus());
                        return;
                    }

                    DmmGamesMakeRequestApi.Response.Model model = response.get();
                    // A 2xx reply with no readable model is reported as a game-server network
                    // error, not as an HTTP error.
                    if (model == null) {
                        CheckGamesIdErrorCode errorCode = CheckGamesIdErrorCode.GAME_SERVER_NETWORK_ERROR;
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode());
                        showError(errorCode);
                        return;
                    }

                    // Applies the same hundreds test to the status the game server puts in its
                    // body, so 404 gives 4 and fails even though the HTTP layer returned 2xx.
                    if (model.getStatusCode() / 100 != 2) {
                        CheckGamesIdErrorCode errorCode = CheckGamesIdErrorCode.GAME_SERVER_ERROR;
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), model.getStatusCode(), model.getBody());
                        showError(errorCode, errorCode.getErrorCode() + "_" + model.getStatusCode(), model.getStatusCode(), model);
                        return;
                    }
                } catch (Throwable throwable) {
                    // Any throwable, including an interrupted or failed future.get, is reported as
                    // a network error.
                    throwable.printStackTrace();
                    CheckGamesIdErrorCode errorCode = CheckGamesIdErrorCode.MAKE_REQUEST_NETWORK_ERROR;
                    UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode());
                    showError(errorCode);
                    return;
                }
                // 処理が正常終了であることを通知する
                returnToPreviousScreen();
            }
        });
    }

    /**
     * 呼び出し元から渡された gameServerUrl を取得する onCreate 処理
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gameServerUrl is assigned only after super.onCreate returns, so anything the base class
        // runs during its onCreate sees the field as null.
        super.onCreate(savedInstanceState);

        this.gameServerUrl = getIntent().getStringExtra("gameServerUrl");
    }

    /**
     * 一度生成した Activity を復帰する際の処理
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // インスタンスが存在し、設定済みならスプラッシュロゴ表示処理を行う
        DmmGamesSdkBasement sdkInstance = getSdkInstance();
        // The splash logo is set before the base class restores saved state, and only when the SDK
        // exists and has settings.
        if (sdkInstance != null && sdkInstance.getSettings() != null) {
            setSplashLogo();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * プロフィール登録処理後の結果を処理する
     *
     * @param resultCode Integer
     * @param data       Intent
     */
    @Override
    protected void profileRegisterCallbackHandler(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including the user backing out, counts as a cancelled
        // profile registration.
        if (resultCode != RESULT_OK) {
            DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.PROFILE_REGISTER_CANCEL;
            UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode());
            showError(errorCode);
            return;
        }

        startUserCheckApi();
    }

    /**
     * ログイン処理後の onActivityResult 名称だとわかりづらいため細分化
     *
     * @param resultCode Integer
     * @param data       Intent
     */
    @Override
    protected void authResultCallbackHandler(int resultCode, Intent data) {
        DmmGamesSdkBasement sdkInstance = getSdkInstance();
        DmmGamesAndroidAuthIntentHelper intentHelper = sdkInstance.getIntentHelper();

        // For a failed login, the auth helper builds the error from the same resultCode and data,
        // and nothing else runs.
        if (resultCode != RESULT_OK) {
            showError(intentHelper.checkError(this, resultCode, data));
            return;
        }

        try {
            DmmGamesAndroidAuthData authData = intentHelper.handleActivityResult(this, resultCode, data);
            String uniqueId = authData.getUniqueId();
            // The ids and token are stored on the SDK, and the unique id is also set statically on
            // DmmGamesMakeRequestApi, all before startUserCheckApi is called.
            sdkInstance.setUniqueId(uniqueId);
            sdkInstance.setOpenId(authData.getOpenId());
            sdkInstance.setAccessToken(authData.getAccessToken());
            DmmGamesMakeRequestApi.setUniqueId(uniqueId);
            sdkInstance.setSecureId(authData.getSecureId());
            // The login success event is logged before the user check starts, so it is sent even
            // if a later step fails.
            UsageLogSender.sendLoginSuccessEvent(authData.getAuthType());
            startUserCheckApi();
        } catch (DmmGamesAndroidAuthFailedException e) {
            e.printStackTrace();
            // A failure while reading the auth result is shown as LOGIN_FAILED together with the
            // exception.
            showError(DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED, e);
        }
    }

    /**
     * SDK バージョンを取得する
     *
     * @return String
     */
    @Override
    protected String getSdkVersion() {
        // Returns the same text as DmmGamesLinkIdSdk.getSdkVersion, which is the bare module
        // version before an instance exists.
        return DmmGamesLinkIdSdk.getSdkVersion();
    }

    @Override
    protected void startConfigurationGetApi() {
        super.startConfigurationGetApi();
    }

    @Override
    protected Context getMainActivityContext() {
        return this;
    }
}
