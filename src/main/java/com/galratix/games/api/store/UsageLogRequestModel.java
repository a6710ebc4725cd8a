/*
 * Gson-serialized body of one usage log. A caller fills SdkInfo and an Event or an Error through
 * setters, then hands the model to UsageLogApi. Every field maps to a snake_case JSON name through
 * SerializedName. Null fields are left out of the JSON, while booleans always appear.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;

/**
 * Body of one usage log: the SDK's init info, and an event or an error.
 */
public class UsageLogRequestModel {
    /**
     * Unset parts stay null and are left out of the JSON.
     */
    @SerializedName("sdk_info")
    private SdkInfo sdkInfo;
    @SerializedName("event")
    private Event event;
    @SerializedName("error")
    private Error error;

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * Describes the SDK setup each log carries. Unset booleans are sent as false, and unset
     * strings are omitted.
     */
    public static class SdkInfo {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("app_id")
        private String appId;
        @SerializedName("consumer_key")
        private String consumerKey;
        @SerializedName("version")
        private String version;
        @SerializedName("type")
        private String type;
        /**
         * The Java field sandbox maps to the JSON name is_sandbox.
         */
        @SerializedName("is_sandbox")
        private boolean sandbox;
        @SerializedName("environment")
        private String environment;
        @SerializedName("use_standalone_auth")
        private boolean useStandaloneAuth;
        @SerializedName("auth_type")
        private String authType;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setConsumerKey(String consumerKey) {
            this.consumerKey = consumerKey;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public void setUseStandaloneAuth(boolean useStandaloneAuth) {
            this.useStandaloneAuth = useStandaloneAuth;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }
    }

    /**
     * An event's kind and name, as free text.
     */
    public static class Event {
        @SerializedName("kind")
        private String kind;
        @SerializedName("name")
        private String name;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Error details. The error number and HTTP status are strings, so a caller converts numbers
     * itself. raw_json takes a response body as text, such as getRawBody returns.
     */
    public static class Error {
        @SerializedName("kind")
        private String kind;
        @SerializedName("error_number")
        private String errorNumber;
        @SerializedName("http_status")
        private String httpStatus;
        @SerializedName("raw_json")
        private String rawJson;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setErrorNumber(String errorNumber) {
            this.errorNumber = errorNumber;
        }

        public void setHttpStatus(String httpStatus) {
            this.httpStatus = httpStatus;
        }

        public void setRawJson(String rawJson) {
            this.rawJson = rawJson;
        }
    }
}
