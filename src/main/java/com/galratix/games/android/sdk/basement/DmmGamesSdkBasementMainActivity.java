/*
 * Runs a splash-screen startup sequence, with subclasses supplying the SDK instance and the
 * handling of each child activity's result. Each step leads to the next: maintenance check,
 * configuration fetch, splash logo, then after a delay the auth activity; the user-check step sets
 * tokens and endpoints and runs the terms re-agreement before handing off to onUserCheckSucceed.
 * Network responses are awaited on the SDK executor's threads, so several steps run off the UI
 * thread and post back to it. Each failure goes through showError, which shows a dialog on the UI
 * thread and, on OK, finishes with RESULT_CANCELED and error extras.
 */
package com.galratix.games.android.sdk.basement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.maintenance.DmmGamesMaintenance;
import com.galratix.games.android.sdk.basement.error.DmmGamesSdkErrorCodeInterface;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.terms.TermsReAgreementController;
import com.galratix.games.android.terms.TermsReAgreementListener;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.ConfigGetApi;
import com.galratix.games.api.mobile.UserCheckApi;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.mobile.model.MobileApiModel;
import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.api.store.MaintenanceInfoModel;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

abstract public class DmmGamesSdkBasementMainActivity extends Activity {
    /**
     * Request codes that onActivityResult uses to route child results to the matching abstract
     * handler, so the two values must stay distinct.
     */
    private static final int REQUEST_AUTH = 10000;
    private static final int REQUEST_PROFILE_REGISTER = 10001;

    /**
     * Extra keys of the Intent returned with RESULT_CANCELED. The error code is always present;
     * the other keys are added only when their value is non-null.
     */
    public static final String RESULT_KEY_ERROR_CODE = "errorCode";
    public static final String RESULT_KEY_ERROR_HTTP_STATUS = "httpStatus";
    public static final String RESULT_KEY_ERROR_API_ERROR_CODE = "apiErrorCode";
    public static final String RESULT_KEY_ERROR_THROWABLE = "throwable";
    public static final String RESULT_KEY_ERROR_BODY = "body";

    /**
     * Assigned when a TermsReAgreementProcedure is constructed on an executor thread, and set to
     * null once the re-agreement check finishes. While it is non-null, configuration changes
     * redraw its dialog.
     */
    private TermsReAgreementController termsReAgreementController;

    /*
     * Privates
     */
    private int getLogoResourceId() {
        // The adult flag of the SDK instance picks which of the two logo drawables is shown.
        return getSdkInstance().isAdult() ?
                R.drawable.fanza_games_logo :
                R.drawable.dmmgames_logo;
    }

    /*
     * Protected
     */
    abstract protected Context getMainActivityContext();

    abstract protected String getSdkVersion();

    /**
     * Created in onCreate with the no-argument constructor, so it posts to the main thread's
     * Looper. It is null before onCreate, and setSplashLogoProc needs it to schedule authProc.
     */
    protected Handler handler;

    abstract protected boolean isSdkInstantiation();

    abstract protected DmmGamesSdkBasement getSdkInstance();

    /**
     * Empty hook that userCheckProcedure calls on an executor thread after the user id is stored
     * and before the security and OAuth tokens are set.
     */
    protected void sendLoginEvent() {
    }

    abstract protected void authResultCallbackHandler(int resultCode, Intent intent);

    abstract protected void profileRegisterCallbackHandler(int resultCode, Intent intent);

    /**
     * Default handling for an unregistered user. It is reached from UserCheckProcedure on an
     * executor thread, and opening the profile page reads the configuration stored by the config
     * step.
     */
    protected void procNonRegisterUser() {
        openProfileRegisterWebView();
    }

    abstract protected void onUserCheckSucceed();

    abstract protected void returnToPreviousScreen();

    /**
     * The null check lets a subclass layout leave out the version label without a crash.
     */
    protected void setSdkVersionText() {
        TextView sdkVersion = findViewById(R.id.splash_sdk_version);
        if (sdkVersion != null) {
            sdkVersion.setText(getString(R.string.sdk_version_label, getSdkVersion()));
        }
    }

    /**
     * The logo stays at its layout visibility until this runs, and it runs only after the
     * configuration has been stored.
     */
    protected void setSplashLogo() {
        ImageView splashLogo = findViewById(R.id.splash_logo);
        if (splashLogo != null) {
            splashLogo.setImageResource(getLogoResourceId());
            splashLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks are made in order: an SDK that is not instantiated or has no settings never skips the
     * check, the SANDBOX mode always skips it, and otherwise the settings flag decides. For
     * example, a non-sandbox mode with the flag false returns false.
     */
    private boolean isSkipMaintenanceApi() {
        if (!isSdkInstantiation()) {
            return false;
        }

        DmmGamesSdkSetting settings = getSdkInstance().getSettings();
        if (settings == null) {
            return false;
        }

        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            return true;
        }

        return settings.isSkipMaintenanceApi();
    }

    /**
     * A maintenance result ends the activity with the MAINTENANCE code and no dialog. Both a
     * non-maintenance result and a failed check go on to the configuration fetch, so a failing
     * maintenance check does not block startup.
     */
    protected void checkMaintenanceProcedure() {
        DmmGamesMaintenance.getInstance().showMaintenanceDialogIfNeeded(this,
                new DmmGamesMaintenance.MaintenanceCallback() {
                    @Override
                    public void onSucceed(boolean isMaintenance, MaintenanceInfoModel.Maintenance maintenance) {
                        if (isMaintenance) {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.MAINTENANCE.errorCode);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                            return;
                        }
                        startConfigurationGetApi();
                    }

                    @Override
                    public void onFailed() {
                        startConfigurationGetApi();
                    }
                }, isSkipMaintenanceApi()
        );
    }


    /*
     * Override
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unknown request codes are ignored here but still reach the superclass call below.
        switch (requestCode) {
            case REQUEST_AUTH:
                authResultCallbackHandler(resultCode, data);
                break;
            case REQUEST_PROFILE_REGISTER:
                profileRegisterCallbackHandler(resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws the re-agreement dialog after a rotation or other configuration change while a
     * re-agreement is pending.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (termsReAgreementController != null) {
            termsReAgreementController.reloadDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logo);

        handler = new Handler();

        // The layout is already set when this throws, but startup stops here: an SDK instance must
        // exist before this activity is started.
        if (!isSdkInstantiation()) {
            throw new DmmGamesStoreSdkInitializeException("Call first DmmGamesStoreSdk#createInstance method.");
        }

        setSdkVersionText();

        // A saved state means the activity is being recreated, so the sequence is not restarted
        // and the flow is not run a second time.
        if (savedInstanceState == null) {
            checkMaintenanceProcedure();
        }
    }

    /*
     * Private
     */
    private void openProfileRegisterWebView() {
        // Reads the profile URL and title from the stored configuration, so it must only run after
        // ConfigGetProcedure has called setConfigEntry.
        UsageLogSender.sendEvent(EventKind.REGISTER_PROFILE, "");

        Intent intent = new Intent(this, DmmGamesWebViewActivity.class);

        // These extra keys are the contract read by the web view activity, and its result comes
        // back under REQUEST_PROFILE_REGISTER.
        intent.putExtra("bundlePageUrl",
                getSdkInstance().getConfig().getWebView().getProfile());

        intent.putExtra("bundleDevelopmentMode",
                getSdkInstance().getSettings().getDevelopmentMode().name());
        intent.putExtra("bundleUniqueId",
                getSdkInstance().getUniqueId());
        intent.putExtra("bundleSecureId",
                getSdkInstance().getSecureId());
        intent.putExtra("bundlePageTitle",
                getSdkInstance().getConfig().getTitles().getProfile());
        intent.putExtra("bundleTimeoutMillis",
                getSdkInstance().getSettings().getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion",
                getSdkInstance().settings.getSdkVersion());

        startActivityForResult(intent, REQUEST_PROFILE_REGISTER);
    }

    /**
     * Posted to the UI thread once the configuration succeeds. It shows the logo, then waits 3000
     * ms before launching authentication.
     */
    private final Runnable setSplashLogoProc = new Runnable() {
        @Override
        public void run() {
            setSplashLogo();
            handler.postDelayed(authProc, 3000L);
        }
    };

    /**
     * The request runs as one executor task returning a Future, and a second task then blocks on
     * that Future. With a single-threaded executor the second task would wait until the first
     * completes.
     */
    protected void startConfigurationGetApi() {
        DmmGamesHttp.Request<ConfigGetApi.Response> api = new ConfigGetApi.Request(
                getSdkInstance().getConsumerWithoutOAuthToken()
        );
        ExecutorService executorService = getSdkInstance().getExecutor();
        Future<ConfigGetApi.Response> response = api.execute(getSdkInstance().getExecutor());
        executorService.submit(new ConfigGetProcedure(response));
    }

    /**
     * Waits for the configuration response on an executor thread and maps each kind of failure to
     * its own initialize error code, logging it before showing it.
     */
    private class ConfigGetProcedure implements Runnable {

        private final Future<ConfigGetApi.Response> future;

        public ConfigGetProcedure(Future<ConfigGetApi.Response> future) {
            this.future = future;
        }

        @Override
        public void run() {
            try {
                // Blocks this executor thread until the HTTP task completes; exceptions thrown
                // inside that task arrive wrapped in ExecutionException.
                configGetProcedure(future.get());
            } catch (ExecutionException e) {
                e.printStackTrace(Log.err());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_EXECUTION.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_EXECUTION, e);
            } catch (InterruptedException e) {
                e.printStackTrace(Log.err());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_INTERRUPTED.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_INTERRUPTED, e);
            } catch (Throwable e) {
                e.printStackTrace(Log.err());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_FATAL.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_FATAL, e);
            }
        }

        /**
         * Only a non-null body with an OK code stores the configuration and posts
         * setSplashLogoProc to the UI thread; every other branch ends in an error dialog.
         */
        private void configGetProcedure(ConfigGetApi.Response response) {
            ConfigGet configGet = response.get();
            // Integer division groups statuses by class, so 204 / 100 is 2. A non-2xx status with
            // no parsed body is an HTTP error, but a parsed body is judged by its code even if the
            // status was, for example, 500.
            if ((response.getHttpStatus() / 100) != 2 && configGet == null) {
                // Unexpected http status.
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS.getErrorCode(),
                        response.getHttpStatus(), response.getRawBody());
                // The message is appended to the error string, so a 503 with no body produces the
                // error string followed by the code, an underscore and 503.
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS.errorCode
                                + "_" + response.getHttpStatus(),
                        response.getHttpStatus());
                return;
            } else if (configGet == null) {
                // Unexpected value
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_RESULT_NONE.getErrorCode(),
                        response.getHttpStatus(), response.getRawBody());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_RESULT_NONE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_RESULT_NONE.errorCode
                                + "_" + response.getHttpStatus(),
                        response.getHttpStatus());
                return;
            } else if (configGet.getCode() != MobileApiModel.Code.OK) {
                // api error
                Log.err().println(configGet.getErrorMessage());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_FAILED.getErrorCode(),
                        response.getHttpStatus(), response.getRawBody());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_FAILED,
                        DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_FAILED.errorCode
                                + "_" + response.getHttpStatus(),
                        response.getHttpStatus());
                return;
            } else {

                /*
                 * set config data
                 */
                getSdkInstance().setConfigEntry(configGet.getResult());

                /*
                 * set logo
                 */
                runOnUiThread(setSplashLogoProc);
            }

        }
    }

    /**
     * Logs the login start, then builds the auth Intent from the subclass context, this activity's
     * own launch extras and the negated adult flag. The retry button in showError also runs it.
     */
    private final Runnable authProc = new Runnable() {
        @Override
        public void run() {
            UsageLogSender.sendEvent(EventKind.LOGIN_START, "");

            Intent intent = getSdkInstance().getIntentHelper().getAuthStartIntent(
                    getMainActivityContext(), getIntent().getExtras(), !getSdkInstance().isAdult()
            );
            startActivityForResult(intent, REQUEST_AUTH);
        }
    };

    /**
     * Mirrors the configuration fetch, adding the SDK unique id to the request. The result is
     * handled on an executor thread by UserCheckProcedure.
     */
    protected void startUserCheckApi() {
        DmmGamesHttp.Request<UserCheckApi.Response> api = new UserCheckApi.Request(
                getSdkInstance().getConsumerWithoutOAuthToken(),
                getSdkInstance().getUniqueId()
        );
        ExecutorService executorService = getSdkInstance().getExecutor();
        Future<UserCheckApi.Response> response = api.execute(executorService);
        executorService.submit(new UserCheckProcedure(response));
    }

    /**
     * Waits for the user-check response and maps failures to USER_CHECK error codes. Its stack
     * traces go to standard error, not Log.err().
     */
    private class UserCheckProcedure implements Runnable {

        private final Future<UserCheckApi.Response> future;

        public UserCheckProcedure(Future<UserCheckApi.Response> future) {
            this.future = future;
        }

        @Override
        public void run() {
            try {
                userCheckProcedure(future.get());
            } catch (ExecutionException e) {
                e.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_EXECUTION.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_EXECUTION, e);
            } catch (InterruptedException e) {
                e.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_INTERRUPTED.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_INTERRUPTED, e);
            } catch (Throwable e) {
                e.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_FATAL.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_FATAL, e);
            }
        }

        private void userCheckProcedure(UserCheckApi.Response response) {
            DmmGamesSdkBasement sdk = getSdkInstance();

            MobileApiModel<UserCheck.Entry> body = response.get();
            // Enters the body checks when the status is 2xx or a body was parsed. For example, a
            // 500 with a parsed body is judged by its code, and only a non-2xx status with no body
            // is treated as an HTTP error.
            if ((response.getHttpStatus() / 100) == 2 || body != null) {
                // response received
                if (body == null) {
                    // Unexpected value
                    UsageLogSender.sendError(ErrorKind.INITIALIZE,
                            DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_RESULT_NONE.getErrorCode(),
                            response.getHttpStatus(), response.getRawBody());
                    showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_RESULT_NONE,
                            DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_RESULT_NONE.errorCode
                                    + "_" + response.getHttpStatus(),
                            response.getHttpStatus());
                    return;
                } else if (body.getCode() != MobileApiModel.Code.OK) {
                    // An unregistered user is not reported as an error. Control passes to
                    // procNonRegisterUser, which by default opens the profile registration page.
                    if (body.getErrorNumber() == MobileApiModel.ERROR_NUMBER_UNREGISTERED_USER) {
                        // Unregistered user
                        procNonRegisterUser();
                        return;
                    } else {
                        // api error
                        UsageLogSender.sendError(ErrorKind.INITIALIZE,
                                DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_FAILED.getErrorCode(),
                                response.getHttpStatus(), response.getRawBody());
                        // The message carries both the status and the API error number, as the
                        // error code, then "_200", then "_" and the number, and the number is also
                        // returned as an extra.
                        showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_FAILED,
                                DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_FAILED.errorCode
                                        + "_" + response.getHttpStatus()
                                        + "_" + body.getErrorNumber(),
                                response.getHttpStatus(), body.getErrorNumber());
                        return;
                    }
                } else {
                    // The success path runs in order: store the user id, call the hook, set the
                    // security token, give the consumer its OAuth token, publish the consumer and
                    // endpoints, then submit the re-agreement task.
                    UserCheck.Entry user = body.getResult();

                    /*
                     * set userId in SDK.
                     */
                    sdk.setUserId(user.getUserId());

                    /*
                     * send login event (hook for subclasses).
                     */
                    sendLoginEvent();

                    /*
                     * set secure token and oauth token
                     */
                    DmmGamesMakeRequestApi.setSecurityToken(user.getSecurityToken());
                    // The consumer gets its token and secret before it is registered as the
                    // default, so OpenSocial calls made after this use the signed-in user.
                    sdk.getConsumer().setTokenWithSecret(user.getOAuthToken(), user.getOAuthTokenSecret(), user.getUserId());
                    DmmGamesOpenSocialApi.setDefaultConsumer(getSdkInstance().getConsumer());
                    /*
                     * set any endpoints
                     */
                    DmmGamesOpenSocialApi.setEndpoint(getSdkInstance().getEndpoint().getSocialApiEndpoint());
                    // Both API endpoints come from the SDK endpoint settings and are set as shared
                    // values on the API classes, not per request.
                    DmmGamesMakeRequestApi.setEndpoint(getSdkInstance().getEndpoint().getMakeRequestApiEndpoint());

                    /*
                     * start Re-Agreement process.
                     */
                    sdk.getExecutor().submit(new TermsReAgreementProcedure(
                            sdk.getOpenId(),
                            sdk.getAccessToken(),
                            sdk.isAdult()
                    ));
                }
            } else {
                // Unexpected http status.
                UsageLogSender.sendError(ErrorKind.INITIALIZE,
                        DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_HTTP_STATUS.getErrorCode(),
                        response.getHttpStatus(), response.getRawBody());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_HTTP_STATUS,
                        DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_HTTP_STATUS.errorCode
                                + "_" + response.getHttpStatus(),
                        response.getHttpStatus());
                return;
            }
        }

    }

    /**
     * Its constructor replaces the outer controller field on the thread that builds it, here the
     * user-check executor thread, before run is submitted.
     */
    private class TermsReAgreementProcedure implements Runnable {

        public TermsReAgreementProcedure(String openId, String accessToken, boolean isAdult) {
            termsReAgreementController = new TermsReAgreementController(openId, accessToken, isAdult);
        }

        @Override
        public void run() {
            DmmGamesSdkBasement sdk = getSdkInstance();

            // In a sandbox, re-agreement is skipped and onUserCheckSucceed is called right away on
            // this executor thread; the controller field is left non-null.
            if (sdk.isSandbox()) {
                onUserCheckSucceed();
            } else {
                // The listener fires once the re-agreement check is done, and only then does the
                // subclass get onUserCheckSucceed.
                termsReAgreementController.reAgreementTerms(DmmGamesSdkBasementMainActivity.this,
                        sdk.getExecutor(), new TermsReAgreementListener() {
                            @Override
                            public void onReAgreementCheckFinished() {
                                onUserCheckSucceed();
                                // Clearing the field stops onConfigurationChanged from redrawing a
                                // dialog that is already finished.
                                termsReAgreementController = null;
                            }
                        }
                );
            }
        }
    }

    /*
     * show error
     */
    protected void showError(DmmGamesAndroidAuthError error) {
        // A null auth error counts as a user cancel: it is logged as LOGIN_CANCEL and shown
        // through the code-based dialog, which finishes with that code.
        if (error == null) {
            UsageLogSender.sendError(ErrorKind.INITIALIZE,
                    DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL.getErrorCode());
            showError(DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL);
        } else if (error.isRetry()) {
            // A retryable error gets two buttons. One ends the activity with LOGIN_FAILED, and the
            // other runs authProc again on the UI thread, so a retry starts a new auth activity
            // under REQUEST_AUTH.
            new SimpleAlertDialog(
                    getString(R.string.error_dialog_title),
                    error.getErrorMessage(),
                    getString(R.string.error_dialog_button_label),
                    new SimpleAlertDialog.SimpleAlertCallback() {
                        @Override
                        public void onOK() {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.errorCode);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    },
                    getString(R.string.error_dialog_button_retry_label),
                    new SimpleAlertDialog.SimpleAlertCallback() {
                        @Override
                        public void onOK() {
                            runOnUiThread(authProc);
                        }
                    }).show(this);
        } else {
            // A non-retryable error offers only the close button, which finishes with
            // LOGIN_FAILED.
            new SimpleAlertDialog(
                    getString(R.string.error_dialog_title),
                    error.getErrorMessage(),
                    getString(R.string.error_dialog_button_label),
                    new SimpleAlertDialog.SimpleAlertCallback() {
                        @Override
                        public void onOK() {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.errorCode);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }).show(this);
        }
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode errorCode) {
        // Passing a null Throwable gives a dialog and result with only the error code.
        showError(errorCode, null);
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode errorCode, Throwable t) {
        // The numeric code is used as the message, so the dialog shows the error string followed
        // by that number, for example the string followed by its code.
        showError(errorCode, Integer.toString(errorCode.errorCode), null, null, t, null);
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode errorCode, String message, Integer httpStatus) {
        // Used for HTTP and empty-body failures; the status is returned as an extra when not null.
        showError(errorCode, message, httpStatus, null, null, null);
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode errorCode, String message, Integer httpStatus, Integer apiErrorCode) {
        // Used for API failures that carry both an HTTP status and an API error number.
        showError(errorCode, message, httpStatus, apiErrorCode, null, null);
    }

    /**
     * show error
     *
     * @param errorCode   error code
     * @param message     if null, apply only errorCodeString.
     * @param httpStatus  http status
     * @param apiErrorCode  api error code
     * @param throwable exception object
     * @param model error model
     */
    protected void showError(final DmmGamesSdkErrorCodeInterface errorCode,
                             final String message,
                             final Integer httpStatus,
                             final Integer apiErrorCode,
                             final Throwable throwable,
                             final DmmGamesMakeRequestApi.Response.Model model) {
        // A null code shows nothing and leaves the activity running with no result set.
        if (errorCode == null) {
            // Unexpected!
            return;
        }

        // Executor threads reach this method directly, so the call is re-posted to the UI thread
        // with the same arguments before any dialog is built.
        if (!ThreadUtil.isUIThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(errorCode, message, httpStatus, apiErrorCode, throwable, model);
                }
            });
            return;
        }

        // The message is joined to the localized error string with no separator between them.
        String errorCodeString = errorCode.getErrorString(DmmGamesSdkBasementMainActivity.this);
        if (message != null) {
            errorCodeString += message;
        }
        new SimpleAlertDialog(
                getString(R.string.error_dialog_title),
                errorCodeString,
                getString(R.string.error_dialog_button_label),
                new SimpleAlertDialog.SimpleAlertCallback() {
                    @Override
                    public void onOK() {
                        Intent intent = new Intent();
                        // The dialog callback captures the final parameters, so the extras match
                        // what the dialog showed.
                        intent.putExtra(RESULT_KEY_ERROR_CODE, errorCode.getErrorCode());
                        if (httpStatus != null) {
                            // The status is unboxed to an int extra, so a reader must use
                            // getIntExtra, not a boxed lookup.
                            intent.putExtra(RESULT_KEY_ERROR_HTTP_STATUS, (int) httpStatus);
                        }
                        if (apiErrorCode != null) {
                            intent.putExtra(RESULT_KEY_ERROR_API_ERROR_CODE, (int) apiErrorCode);
                        }
                        if (throwable != null) {
                            // A Throwable is Serializable, so this stores it as a Serializable
                            // extra, which the caller reads back with getSerializableExtra.
                            intent.putExtra(RESULT_KEY_ERROR_THROWABLE, throwable);
                        }
                        if (model != null) {
                            intent.putExtra(RESULT_KEY_ERROR_BODY, model.getBody());
                        }

                        // Every path through this dialog ends the activity with RESULT_CANCELED;
                        // success results are left to subclasses.
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }).show(this);
    }
}
