package com.galratix.games.log.usage;

import com.galratix.games.api.store.UsageLogApi;
import com.galratix.games.api.store.UsageLogRequestModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class of sending logs to Store and elsewhere.
 */
public class UsageLogSender {

    private UsageLogSender() {}

    /**
     * A single thread sends logs one at a time, in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * SDK initialized information
     */
    private final static UsageLogRequestModel.SdkInfo sdkInfo = new UsageLogRequestModel.SdkInfo();

    public enum Type {
        NATIVE(),
        ANDROID_OLGID_NATIVE()
    }

    /**
     * Send the logs to Store or elsewhere.
     *
     * @param requestModel information to send
     */
    public static void send(UsageLogRequestModel requestModel) {
        if (requestModel == null) {
            // Null models are dropped silently.
            return;
        }

        // The Future is discarded, so send results and failures are never checked here.
        new UsageLogApi.Request(requestModel).execute(EXECUTOR);
    }

    /**
     * Log sending it includes requested error number with usageLog api.
     *
     * @param kind        kind of errors
     * @param errorNumber error number
     */
    public static void sendError(ErrorKind kind, int errorNumber) {
        // For example, errorNumber 404 becomes "404", and the status and JSON are sent as null.
        sendError(kind, Integer.toString(errorNumber), null, null);
    }

    /**
     * Log sending it includes requested errors with JSON format to usageLog api.
     */
    public static void sendError(ErrorKind kind, int errorNumber, int httpStatus, String rawJson) {
        // For example, httpStatus 500 is sent as the string "500".
        sendError(kind, Integer.toString(errorNumber), Integer.toString(httpStatus), rawJson);
    }

    /**
     * Log sending it includes requested events to usageLog api.
     */
    public static void sendEvent(EventKind kind, String name) {
        UsageLogRequestModel requestModel = new UsageLogRequestModel();
        requestModel.setSdkInfo(sdkInfo);
        requestModel.setEvent(getEvent(kind.name(), name));
        send(requestModel);
    }

    /**
     * Log sending it includes initialized events to usageLog api.
     */
    public static void sendInitLog(String userId, String appId, String consumerKey, String version, String type,
                                   boolean isSandbox, String environment, boolean useStandaloneAuth) {

        sdkInfo.setUserId(userId);
        sdkInfo.setAppId(appId);
        sdkInfo.setConsumerKey(consumerKey);
        sdkInfo.setVersion(version);
        sdkInfo.setType(type);
        sdkInfo.setSandbox(isSandbox);
        sdkInfo.setEnvironment(environment);
        sdkInfo.setUseStandaloneAuth(useStandaloneAuth);
        // Every init resets authType until a later login success sets it.
        sdkInfo.setAuthType("unknown"); // デフォルト値を入れておく。

        UsageLogRequestModel requestModel = new UsageLogRequestModel();
        requestModel.setSdkInfo(sdkInfo);

        send(requestModel);
    }

    /**
     *
     * @param authType login type string
     */
    public static void sendLoginSuccessEvent(String authType) {
        UsageLogRequestModel requestModel = new UsageLogRequestModel();
        // Stored in the shared info so later logs carry the login type. It is also sent as the
        // event name.
        sdkInfo.setAuthType(authType);
        requestModel.setSdkInfo(sdkInfo);
        requestModel.setEvent(getEvent(EventKind.LOGIN_SUCCESS.name(), authType));
        send(requestModel);
    }

    /**
     * Log sending it includes requested error number with usageLog api.
     *
     * @param kind errors
     * @param code error number
     * @param httpStatus HTTP status
     * @param rawJson JSON data
     */
    public static void sendError(ErrorKind kind, String code, String httpStatus, String rawJson) {
        UsageLogRequestModel requestModel = new UsageLogRequestModel();
        requestModel.setSdkInfo(sdkInfo);
        requestModel.setError(getError(kind.name(), code, httpStatus, rawJson));
        send(requestModel);
    }

    private static UsageLogRequestModel.Error getError(
            String kind, String errorNumber, String httpStatus, String rawJson) {

        UsageLogRequestModel.Error error = new UsageLogRequestModel.Error();
        error.setKind(kind);
        error.setErrorNumber(errorNumber);
        // The int overload passes the status string through it.
        error.setHttpStatus(httpStatus);
        error.setRawJson(rawJson);
        return error;
    }

    private static UsageLogRequestModel.Event getEvent(String kind, String name) {
        UsageLogRequestModel.Event event = new UsageLogRequestModel.Event();
        event.setKind(kind);
        event.setName(name);
        return event;
    }

}
