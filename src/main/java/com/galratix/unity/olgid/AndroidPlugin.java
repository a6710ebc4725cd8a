/*
 * Bridges a Unity game to an Android login and ID SDK and its OpenSocial request API, and reports
 * each outcome to a named Unity game object as a JSON message. The constructor stores the settings
 * in a Config and initializes the SDK. Most public entry points call initializeIfNeeded first, so
 * the SDK is set up again if its singleton is no longer available. Login, registration and payment
 * confirmation launch OlgIdProxyActivity with the UnityCallback in the intent, while the token,
 * configure and getOlgId calls report through SDK callbacks here. OpenSocial requests stay in
 * mRequestMap under their tag until a callback or cancelOpenSocialRequest removes them.
 */
package com.galratix.unity.olgid;

import android.app.Activity;
import android.content.Intent;

import com.galratix.android.api.opensocial.DmmOpenSocialApi;
import com.galratix.android.api.opensocial.DmmOpenSocialCallback;
import com.galratix.android.api.opensocial.DmmOpenSocialResponse;
import com.galratix.android.api.opensocial.error.DmmOpenSocialRuntimeException;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequestParameter;
import com.galratix.android.common.DmmApiErrorEnum;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.DmmConfigureCallback;
import com.galratix.android.sdk.olgid.DmmGetOlgIdCallback;
import com.galratix.android.sdk.olgid.DmmGetOlgIdProgress;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmOlgIdAccessTokenCallback;
import com.galratix.android.sdk.olgid.DmmOlgIdResult;
import com.galratix.android.sdk.olgid.error.DmmOlgIdUninitializedException;
import com.galratix.android.util.Util;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPlugin {

    /**
     * Delegates to the full constructor with no signature-check public key and isEmulator false.
     * Every setting arrives as a String, including the timeouts and flags, and is passed to the
     * SDK without parsing.
     */
    public AndroidPlugin(
            String unityGameObjectName,
            String appId,
            String consumerKey,
            String consumerSecret,
            String clientId,
            String clientSecret,
            String secretKey,
            String redirectUrl,
            String connectionTimeout,
            String readTimeout,
            String isSnsLink,
            String isRegistrationLink,
            String validationCallbackUrl,
            String environment,
            String developmentMode,
            String engineType,
            String packageVersion) {
        this(unityGameObjectName, 
                appId, 
                consumerKey, 
                consumerSecret, 
                clientId, 
                clientSecret, 
                secretKey, 
                redirectUrl, 
                connectionTimeout, 
                readTimeout, 
                isSnsLink, 
                isRegistrationLink, 
                validationCallbackUrl, 
                environment, 
                developmentMode, 
                null, 
                false, 
                engineType, 
                packageVersion);
    }

    public AndroidPlugin(
            String unityGameObjectName,
            String appId,
            String consumerKey,
            String consumerSecret,
            String clientId,
            String clientSecret,
            String secretKey,
            String redirectUrl,
            String connectionTimeout,
            String readTimeout,
            String isSnsLink,
            String isRegistrationLink,
            String validationCallbackUrl,
            String environment,
            String developmentMode,
            String oauthSignatureCheckPublicKeyString,
            boolean isEmulator,
            String engineType,
            String packageVersion) {

        // The callback is built from the game object name alone, so the proxy activity can receive
        // it as a Serializable intent extra and still reach the same Unity object.
        unityCallback = new UnityCallback(unityGameObjectName);

        config = new Config();
        config.appId = appId;
        config.consumerKey = consumerKey;
        config.consumerSecret = consumerSecret;
        config.clientId = clientId;
        config.clientSecret = clientSecret;
        config.secretKey = secretKey;
        // Null when the shorter constructor was used, and passed to initializeSDK in that state.
        config.oauthSignaturePublicKey = oauthSignatureCheckPublicKeyString;
        config.connectionTimeout = connectionTimeout;
        config.readTimeout = readTimeout;
        config.isSnsLink = isSnsLink;
        config.isRegistrationLink = isRegistrationLink;
        config.redirectUrl = redirectUrl;
        // Not among the values given to initializeSDK; only getOlgId reads it, as the validation
        // callback URL argument.
        config.validationCallbackUrl = validationCallbackUrl;
        config.environment = environment;
        config.developmentMode = developmentMode;
        config.isEmulator = isEmulator;
        config.engineType = engineType;
        config.packageVersion = packageVersion;

        // Initializes during construction, which needs UnityPlayer.currentActivity to be set,
        // because initializeIfNeeded reads its application context.
        initializeIfNeeded();
    }

    /**
     * Result kinds used with ResultMessage in this class: 1 is success, 2 is cancel and 3 is
     * failure.
     */
    public void login(String subjectId) {
        initializeIfNeeded();
        // An existing session is reported as a failure with internalErrorTag 1, and no activity is
        // launched; errorCode and errorMessage carry the same text.
        if (DmmOlgId.getInstance().isLoggedIn()) {
            final ResultMessage message = new ResultMessage();
            message.subjectId = subjectId;
            message.resultKind = 3;
            message.errorCode = "has been already logged in";
            message.errorMessage = "has been already logged in";
            message.internalErrorTag = 1;
            unityCallback.onResult(message);
            return;
        }
        // This method sends nothing to Unity on this path; the launched proxy activity holds the
        // callback and the subject id.
        startActivity(subjectId, OlgIdProxyActivity.ProxyMethod.Login);
    }

    /**
     * Reports success right after the SDK logout call; there is no failure branch on this path.
     */
    public void logout(String subjectId) {
        initializeIfNeeded();
        DmmOlgId.getInstance().logout();
        final ResultMessage message = new ResultMessage();
        message.subjectId = subjectId;
        message.resultKind = 1;
        unityCallback.onResult(message);
    }

    public void registerUser(String subjectId) {
        initializeIfNeeded();
        startActivity(subjectId, OlgIdProxyActivity.ProxyMethod.RegisterUser);
    }

    public void registerProfile(String subjectId) {
        initializeIfNeeded();
        startActivity(subjectId, OlgIdProxyActivity.ProxyMethod.RegisterProfile);
    }

    /**
     * itemId and param are forwarded unchanged as extras for the payment confirmation flow.
     */
    public void openPaymentDialog(String subjectId, String itemId, String param) {
        initializeIfNeeded();

        startPaymentConfirmActivity(subjectId, OlgIdProxyActivity.ProxyMethod.PaymentConfirm, itemId, param);
    }

    public void updateAccessToken(String subjectId) {
        initializeIfNeeded();
        // A single message object is captured by the anonymous callback, and each branch fills in
        // its fields before sending it.
        final ResultMessage message = new ResultMessage();
        message.subjectId = subjectId;

        DmmOlgId.getInstance().updateAccessToken(new DmmOlgIdAccessTokenCallback() {
            
            @Override
            public void onSuccess(DmmOlgId sdk, Kind kind) {
                message.resultKind = 1;
                unityCallback.onResult(message);
            }
            
            @Override
            public void onFailure(DmmOlgId sdk, Kind kind, ErrorKind errorKind) {
                message.resultKind = 3;
                message.errorCode = errorKind.name();
                // The suffix tells Unity which call failed, e.g. errorKind Timeout would give
                // "Timeout, when: updateAccessToken".
                message.errorMessage = errorKind.name() + ", " +  "when: updateAccessToken";
                unityCallback.onResult(message);
            }

            @Override
            public void onApiFailure(DmmOlgId sdk, Kind kind, String errorCode, String errorMessage) {
                message.resultKind = 3;
                message.errorCode = errorCode;
                message.errorMessage = errorMessage + ", " +  "when: updateAccessToken";
                // API error E210012 gets internalErrorTag 3 so Unity can tell this error code
                // apart from other API failures; errorCode still holds the raw code.
                if (errorCode.equals(DmmApiErrorEnum.E210012.name())) {
                    message.internalErrorTag = 3;
                }
                unityCallback.onResult(message);
            }
        });
    }

    /**
     * Unlike the token calls, the SDK's configure callback has a cancel branch, reported as kind
     * 2.
     */
    public void configure(String subjectId) {
        initializeIfNeeded();
        final ResultMessage message = new ResultMessage();
        message.subjectId = subjectId;

        DmmOlgId.getInstance().configure(new DmmConfigureCallback() {

            @Override
            public void onSuccess(DmmOlgId sdk, DmmOlgIdResult result) {
                message.resultKind = 1;
                unityCallback.onResult(message);
            }

            @Override
            public void onCancel(DmmOlgId sdk) {
                message.resultKind = 2;
                unityCallback.onResult(message);
            }

            @Override
            public void onFailure(DmmOlgId sdk, DmmGetOlgIdProgress progress, DmmOlgIdResult result) {
                final DmmOlgIdResult.ErrorKind errorKind = result.getErrorKind();
                message.resultKind = 3;
                message.errorCode = errorKind.name();
                message.errorMessage = errorKind.name() + ", " +  "when: configure";
                // For Maintenance the errorMessage is replaced by the cause's message, dropping
                // the "when: configure" suffix, while errorCode stays "Maintenance" and
                // internalErrorTag becomes 4.
                if (result.getErrorKind() == DmmOlgIdResult.ErrorKind.Maintenance) {
                    message.internalErrorTag = 4;
                    message.errorMessage = result.getCause().getMessage();
                }
                unityCallback.onResult(message);
            }
        });
    }

    public boolean isLoggedIn() {
        initializeIfNeeded();
        return DmmOlgId.getInstance().isLoggedIn();
    }

    public boolean isAccessTokenExpired() {
        initializeIfNeeded();
        return DmmOlgId.getInstance().isAccessTokenExpired();
    }

    public boolean isAccessTokenUpdatable() {
        initializeIfNeeded();
        return DmmOlgId.getInstance().isAbleUpdateAccessToken();
    }

    /**
     * SimpleDateFormat's no-argument constructor uses the default locale's short date and time
     * pattern, so the string's layout depends on the device locale. Returns null when the SDK has
     * no expiration date.
     */
    public String getAccessTokenExpirationDate() {
        initializeIfNeeded();
        final Date date = DmmOlgId.getInstance().getAccessTokenExpirationDate();
        if (date != null) {
            return new SimpleDateFormat().format(date);
        }
        return null;
    }

    public void publishInternalSession(String subjectId) {
        initializeIfNeeded();
        final ResultMessage message = new ResultMessage();
        message.subjectId = subjectId;

        // Same reporting shape as updateAccessToken, except that no API error code is given a
        // separate internalErrorTag.
        DmmOlgId.getInstance().publishInternalSession(new DmmOlgIdAccessTokenCallback() {

            @Override
            public void onSuccess(DmmOlgId sdk, Kind kind) {
                message.resultKind = 1;
                unityCallback.onResult(message);
            }

            @Override
            public void onFailure(DmmOlgId sdk, Kind kind, ErrorKind errorKind) {
                message.resultKind = 3;
                message.errorCode = errorKind.name();
                message.errorMessage = errorKind.name() + ", when: publishInternalSession";
                unityCallback.onResult(message);
            }

            @Override
            public void onApiFailure(DmmOlgId sdk, Kind kind, String errorCode, String errorMessage) {
                message.resultKind = 3;
                message.errorCode = errorCode;
                message.errorMessage = errorMessage + ", " +  "when: publishInternalSession";
                unityCallback.onResult(message);
            }
            
        });
    }
    
    /**
     * customDataAsJson must be a flat JSON object; a null argument sends null custom data to the
     * SDK. Malformed JSON makes Gson throw before the SDK is called, so no result reaches Unity.
     */
    public void getOlgId(final String subjectId, final String customDataAsJson) {
        initializeIfNeeded();
        
        final GetOlgIdResultMessage message = new GetOlgIdResultMessage();
        message.subjectId = subjectId;

        final Map<String,String> customData;
        if (customDataAsJson != null) {
            // The anonymous TypeToken subclass keeps the generic type Map<String, String> at
            // runtime, which a plain class literal would lose to erasure.
            final Type type = new TypeToken<Map<String, String>>(){}.getType();
            customData = new Gson().fromJson(customDataAsJson, type);
        } else {
            customData = null;
        }

        DmmOlgId.getInstance().getOlgId(
                new DmmGetOlgIdCallback() {

                    @Override
                    public void onSuccess(DmmOlgId sdk, DmmOlgIdResult result) {
                        message.resultKind = 1;
                        message.olgId = result.getOlgId();
                        message.callbackStatusCode = result.getCallbackStatusCode();
                        // The callback response body is sent to Unity as its toString form rather
                        // than as a nested JSON value.
                        message.callbackResponseBody = result.getCallbackResponseBody().toString();
                        unityCallback.onGetOlgIdResult(message);
                    }

                    @Override
                    public void onCancel(DmmOlgId sdk) {
                        message.resultKind = 2;
                        message.errorMessage = "when: getOlgId";
                        unityCallback.onGetOlgIdResult(message);
                    }

                    @Override
                    public void onFailure(DmmOlgId sdk, DmmGetOlgIdProgress progress, DmmOlgIdResult result) {
                        message.resultKind = 3;
            
                        // The lines are joined with newlines into errorMessage. For example,
                        // HttpStatusError with code 500 and no cause gives errorCode "500" and
                        // "Error Kind : HttpStatusError\nHttp Status Code : 500\nwhen: getOlgId".
                        final List<String> messages = new ArrayList<String>();
            
                        // エラー種別
                        DmmOlgIdResult.ErrorKind errorKind = result.getErrorKind();
                        messages.add("Error Kind : " + errorKind.name());
            
                        switch (errorKind) {
            
                        case HttpStatusError: {
                            // レスポンスのHTTPステータスコード
                            final String statusCode = String.valueOf(result.getErrorCode());
                            message.errorCode = statusCode;
                            messages.add("Http Status Code : " + statusCode);
                            break;
                        }
                        // internalErrorTag 2 marks a user-check failure, and the SDK's error code
                        // is also placed in errorCode.
                        case CheckUserError:
                            final String errorCode = String.valueOf(result.getErrorCode());
                            message.errorCode = errorCode;
                            message.internalErrorTag = 2;
                            messages.add("Check User Error Code : " + errorCode);
                            break;
                        // No errorCode is set for this kind; the callback status and body appear
                        // only in the joined message text.
                        case OlgIdValidityError:
                            // コールバックのHTTPステータスコード
                            int callbackStatusCode = result.getCallbackStatusCode();
                            messages.add("Callback Http Status Code : " + callbackStatusCode);
            
                            // コールバックのレスポンスボディ
                            Object callbackResponseBody = result.getCallbackResponseBody();
                            messages.add("Callback Response Body : " + callbackResponseBody);
                            break;
                        default:
                            break;
                        }
            
                        // 例外
                        Throwable exception = result.getCause();
                        if (exception != null) {
                            // When the SDK result has a cause, its stack trace text is added
                            // before the "when" line.
                            messages.add(Utils.ToStringFromStackTrace(exception));
                        }
            
                        messages.add("when: getOlgId");
                        message.errorMessage = Utils.join("\n", messages);
                        unityCallback.onGetOlgIdResult(message);
                    }
                    },
                config.validationCallbackUrl,
                customData
                );
    }
    
    /**
     * Does not call initializeIfNeeded, so it relies on an earlier call having initialized the
     * SDK.
     */
    public String getExploitId() {
        return DmmOlgId.getInstance().getUniqueID();
    }

    /**
     * Reads the token and its secret from the DmmApiAuthToken singleton and the consumer values
     * from the SDK settings. Gson leaves null fields out of the JSON by default.
     */
    public String getOAuthConsumerAsJson() {
        final OAuthConsumerMessage message = new OAuthConsumerMessage();
        message.token = DmmApiAuthToken.getInstance().getOAuthToken();
        message.tokenSecret = DmmApiAuthToken.getInstance().getOAuthTokenSecret();
        message.consumerKey = DmmOlgId.getInstance().getSettings().getConsumerKey();
        message.consumerSecret = DmmOlgId.getInstance().getSettings().getConsumerSecret();
        return new Gson().toJson(message);
    }
    
    /**
     * The JSON is parsed before the request is built, so a parse error is reported as kind 3 with
     * nothing in mRequestMap to remove.
     */
    public void callMakeRequest(final String subjectId, final String tag, final String callbackUrl, final String oauthSignatureCheckPublicKey, final String postDataAsJson) {
        final OpenSocialApiResultMessage message = new OpenSocialApiResultMessage();
        message.subjectId = subjectId;

        try {
            Map<String,Object> postDataAsValue;
            try {
                postDataAsValue = Util.convertJsonToMap(new JSONObject(postDataAsJson));
            } catch (JSONException e) {
                message.kind = 3;
                unityCallback.onOpenSocialResult(message);
                return;
            }

            final DmmOpenSocialApi request = DmmOpenSocialApi
                    .Builder.build(DmmOpenSocialApi.SupportApi.MakeRequest);

            // The request is stored under its tag before it is sent, so cancelOpenSocialRequest
            // can find it as soon as connectAsync starts.
            pushRequestToMap(tag, request);
            
            // Post data, callback URL and the signature-check key from the caller are attached as
            // one parameter, and the callback is set before the request is sent.
            request.addParameter(new DmmMakeRequestParameter()
            .addPostData(postDataAsValue)
            .setCallbackUrl(callbackUrl)
            .setOAuthSignaturePublicKey(oauthSignatureCheckPublicKey))
                    .setCallback(new DmmOpenSocialCallback() {
                        // Each callback removes its own request from the map before reporting, so
                        // a completed tag no longer resolves to this request.
                        @Override
                        public void onSuccess(DmmOpenSocialApi sdk,
                                DmmOpenSocialResponse result) {
                            message.httpStatusCode = result.getHttpStatusCode();
                            message.kind = 1;
                            message.resultJson = result.getJson().toString();
                            popRequestFromMap(tag, request);
                            unityCallback.onOpenSocialResult(message);
                        }

                        @Override
                        public void onFailure(DmmOpenSocialApi sdk,
                                DmmOpenSocialResponse result) {
                            message.kind = 3;
                            message.httpStatusCode = result.getHttpStatusCode();
                            popRequestFromMap(tag, request);
                            unityCallback.onOpenSocialResult(message);
                        }

                        @Override
                        public void onCancel(DmmOpenSocialApi sdk) {
                            message.kind = 2;
                            popRequestFromMap(tag, request);
                            unityCallback.onOpenSocialResult(message);
                        }
                    }).setTag(tag).connectAsync();
        } catch (DmmOpenSocialRuntimeException e) {
            e.printStackTrace();
            // SDK runtime errors of kind Interrupted become kind 6 and Uninitialized becomes kind
            // 5. Any other kind is rethrown to the caller, and nothing is sent to Unity.
            switch (e.getKind()) {
            case Interrupted:
                message.kind = 6;
                break;
            case Uninitialized:
                message.kind = 5;
                break;
            default:
                throw e;
            }
            unityCallback.onOpenSocialResult(message);
        }
    }

    /**
     * Null tags or requests are ignored. A request already stored under any tag is not stored
     * again, and a new request under an existing tag replaces that entry.
     */
    private void pushRequestToMap(final String tag, final DmmOpenSocialApi requestApi) {
        if (tag == null || requestApi == null)  {
            return;
        }
        // All map reads and writes use synchronized blocks on the map itself, so pushes from
        // callers and pops from callbacks or cancels see one consistent map.
        synchronized (mRequestMap) {
            if (mRequestMap.containsValue(requestApi)) {
                return;
            }
            mRequestMap.put(tag, requestApi);
        }
    }
    
    /**
     * Returns the entry for the tag, or null if there is none, and removes it unless a request is
     * given and the entry is another one, so an older request under a reused tag leaves the newer
     * entry in place. The success, failure and cancel callbacks all pop before reporting, so a
     * later cancel with the same tag finds nothing.
     */
    private DmmOpenSocialApi popRequestFromMap(final String tag, final DmmOpenSocialApi requestApi) {
        if (tag == null) {
            return null;
        }
        synchronized (mRequestMap) {
            final DmmOpenSocialApi result = mRequestMap.get(tag);
            if (requestApi == null || requestApi == result) {
                mRequestMap.remove(tag);
            }
            return result;
        }
    }
    
    /**
     * methodName and requestTypeName are matched case-insensitively; unrecognized names fall back
     * to Get and Batch.
     */
    public void callPaymentApi(final String subjectId, final String tag, final String methodName, final String requestTypeName, final String guid, final String selector, final String id,
            final String params) {
        final OpenSocialApiResultMessage message = new OpenSocialApiResultMessage();
        message.subjectId = subjectId;
        
        // The request is built and registered before the try block. The JSONException and SDK
        // error paths therefore pop it again at the end.
        final DmmOpenSocialApi request = DmmOpenSocialApi
                .Builder.build(DmmOpenSocialApi.SupportApi.Payment);
        
        pushRequestToMap(tag, request);

        try {

            // The request is fully configured, with method, type, ids and callback, before any
            // optional parameters are added or the request is sent.
            request.setMethod(Method.valueFromUnityName(methodName).getMethod())
                    .setRequestType(
                            RequestType.valueFromUnityName(requestTypeName)
                                    .getRequestType()).setGuid(guid)
                    .setSelector(selector).setId(id)
                    .setCallback(new DmmOpenSocialCallback() {
                        @Override
                        public void onSuccess(DmmOpenSocialApi sdk,
                                DmmOpenSocialResponse result) {
                            message.httpStatusCode = result.getHttpStatusCode();
                            message.kind = 1;
                            message.resultJson = result.getJson().toString();
                            popRequestFromMap(tag, request);
                            unityCallback.onOpenSocialResult(message);
                        }

                        @Override
                        public void onFailure(DmmOpenSocialApi sdk,
                                DmmOpenSocialResponse result) {

                            message.kind = 3;
                            message.httpStatusCode = result.getHttpStatusCode();

                            Throwable cause = result.getCause();
                            if (cause != null) {
                                cause.printStackTrace();
                            }
                            // A VolleyError with no networkResponse means no HTTP response was
                            // received, and it is reported as kind 4. With a response, the body is
                            // decoded as UTF-8 into errorResponseBody, and a decoding error is
                            // only logged.
                            if (cause != null && cause instanceof VolleyError) {
                                VolleyError volleyError = (VolleyError)cause;
                                if (volleyError.networkResponse == null) {
                                    message.kind = 4;
                                } else {
                                    if (volleyError.networkResponse.data != null) {
                                        try {
                                            message.errorResponseBody = new String(volleyError.networkResponse.data,"UTF-8");
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            popRequestFromMap(tag, request);
                            unityCallback.onOpenSocialResult(message);
                        }

                        @Override
                        public void onCancel(DmmOpenSocialApi sdk) {
                            message.kind = 2;
                            popRequestFromMap(tag, request);
                            unityCallback.onOpenSocialResult(message);
                        }
                    }).setTag(tag);
            
            // Null or empty params add no parameter. Any other value must parse as a JSON object;
            // otherwise the JSONException branch reports kind 3.
            if (params != null && !"".equals(params)) {
                final JSONObject parameter = new JSONObject(params);
                request.addParameter(parameter);
            }

            // Sent only after the callback and parameters are attached, so every outcome reaches
            // one of the callbacks above.
            request.connectAsync();
        } catch (JSONException e) {
            e.printStackTrace();
            message.kind = 3;
            popRequestFromMap(tag, request);
            unityCallback.onOpenSocialResult(message);
        } catch (DmmOpenSocialRuntimeException e) {
            e.printStackTrace();
            // Popped before the kind is checked, so even the rethrown case does not leave this
            // request under its tag.
            popRequestFromMap(tag, request);
            switch (e.getKind()) {
            case Interrupted:
                message.kind = 6;
                break;
            case Uninitialized:
                message.kind = 5;
                break;
            default:
                throw e;
            }
            unityCallback.onOpenSocialResult(message);
        }
    }

    /**
     * Passing null as the request removes whatever entry the tag holds. The stored request is then
     * cancelled, and a tag with no entry does nothing.
     */
    public void cancelOpenSocialRequest(final String tag) {
        if (tag == null) {
            return;
        }
        final DmmOpenSocialApi request = popRequestFromMap(tag, null);
        if (request != null) {
            request.cancel();
        }
    }
    
    /**
     * Starts the proxy activity from Unity's current activity. The proxy must read the extras with
     * these same fixed keys. Unlike the payment launcher, this one adds
     * FLAG_ACTIVITY_NO_ANIMATION.
     */
    private void startActivity(
            String subjectId,
            OlgIdProxyActivity.ProxyMethod method
            )
    {
        Activity currentActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent(currentActivity, OlgIdProxyActivity.class);
        // The callback goes in as a Serializable extra so the proxy activity can send its result
        // to the same Unity game object.
        intent.putExtra("d8857381-6a23-4400-8811-31bd85ba5e00", unityCallback);
        intent.putExtra("3acd49fd-00d7-4f27-939a-106597cd002f", method);
        intent.putExtra("39cc5176-10ba-4b88-9697-e158f29dc057", subjectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        currentActivity.startActivity(intent);
    }

    /**
     * Uses the same three extras as startActivity plus itemId and param under their own keys, and
     * does not set the no-animation flag.
     */
    private void startPaymentConfirmActivity(
            String subjectId,
            OlgIdProxyActivity.ProxyMethod method,
            String itemId,
            String param
            )
    {
        Activity currentActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent(currentActivity, OlgIdProxyActivity.class);
        intent.putExtra("d8857381-6a23-4400-8811-31bd85ba5e00", unityCallback);
        intent.putExtra("3acd49fd-00d7-4f27-939a-106597cd002f", method);
        intent.putExtra("39cc5176-10ba-4b88-9697-e158f29dc057", subjectId);
        intent.putExtra("3477E804-7426-4971-8B08-4336910F92CC", itemId);
        intent.putExtra("B90E6B2B-A109-4FAA-8922-BCB33009A903", param);
        currentActivity.startActivity(intent);
    }

    /**
     * Passes the stored config and the application context of Unity's current activity to
     * initializeSDK, then sets the static flag. Because the flag is static, another plugin
     * instance with different settings does not initialize the SDK again while the SDK's instance
     * is still available.
     */
    private void initializeIfNeeded() {
        if (isInitialized()) {
            return;
        }
        DmmOlgId.initializeSDK(
                UnityPlayer.currentActivity.getApplicationContext(),
                config.appId,
                config.consumerKey,
                config.consumerSecret,
                config.clientId,
                config.clientSecret,
                config.secretKey,
                config.redirectUrl,
                config.connectionTimeout,
                config.readTimeout,
                config.isSnsLink,
                config.isRegistrationLink,
                config.environment,
                config.developmentMode,
                config.oauthSignaturePublicKey,
                config.isEmulator,
                config.engineType,
                config.packageVersion);
        staticInitializedOnce = true;
    }
    
    /**
     * True only when this class has initialized the SDK at least once and getInstance does not
     * throw DmmOlgIdUninitializedException. If the SDK reports that it is uninitialized, the next
     * call initializes it again from the config.
     */
    private static boolean isInitialized() {
        if (!staticInitializedOnce) {
            return false;
        }
        try {
            DmmOlgId.getInstance();
            return true;
        } catch (DmmOlgIdUninitializedException e) {
            return false;
        }
    }

    /**
     * Shared by every AndroidPlugin instance in the process, and false until the first successful
     * initializeSDK call made here.
     */
    private static boolean staticInitializedOnce = false;

    /**
     * Kept for the life of the plugin so that initializeIfNeeded can rebuild the SDK from the same
     * settings.
     */
    private final Config config;
    private final UnityCallback unityCallback;
    /**
     * Maps each caller-chosen tag to its in-flight OpenSocial request. The map belongs to this
     * instance, so a tag can only be cancelled through the plugin that started it.
     */
    private final Map<String, DmmOpenSocialApi> mRequestMap = new HashMap<String, DmmOpenSocialApi>();


    /**
     * Plain holder for the constructor's settings, stored exactly as received, including the
     * numeric and boolean values that arrive as strings.
     */
    private static class Config {
        public String appId;
        public String consumerKey;
        public String consumerSecret;
        public String clientId;
        public String clientSecret;
        public String secretKey;
        public String connectionTimeout;
        public String readTimeout;
        public String isSnsLink;
        public String isRegistrationLink;
        public String redirectUrl;
        public String validationCallbackUrl;
        public String environment;
        public String developmentMode;
        public String oauthSignaturePublicKey;
        
        /**
         * The constructor always overwrites this default with its isEmulator argument.
         */
        public boolean isEmulator = false;

        public String engineType;
        public String packageVersion;

    }

    /**
     * Holds only the Unity game object name, so it can be serialized into an intent. Each method
     * serializes its message with Gson and calls UnitySendMessage on that object with a fixed
     * method name.
     */
    static class UnityCallback implements Serializable {

        final String unityGameObjectName;

        UnityCallback(String objectName) {
            unityGameObjectName = objectName;
        }

        void onResult(ResultMessage message) {
            UnityPlayer.UnitySendMessage(unityGameObjectName, "OnResult", new Gson().toJson(message));
        }
        
        void onGetOlgIdResult(GetOlgIdResultMessage message) {
            UnityPlayer.UnitySendMessage(unityGameObjectName, "OnGetOlgIdResult", new Gson().toJson(message));
        }

        void onOpenSocialResult(OpenSocialApiResultMessage message) {
            UnityPlayer.UnitySendMessage(unityGameObjectName, "OnOpenSocialResult", new Gson().toJson(message));
        }

        /**
         * The Unity method name "OnOpenPaymentResult" differs from this Java method's name; the
         * Unity side must define that exact name.
         */
        void onPaymentCallback(PaymentCallbackResult message) {
            UnityPlayer.UnitySendMessage(unityGameObjectName, "OnOpenPaymentResult", new Gson().toJson(message));
        }

    }
    
    /**
     * Maps the method names sent from Unity onto the SDK's HTTP method values used by
     * callPaymentApi.
     */
    private enum Method {
        Get("Get", DmmOpenSocialApi.Method.Get),
        Put("Put", DmmOpenSocialApi.Method.Put),
        Post("Post", DmmOpenSocialApi.Method.Post),
        Delete("Delete", DmmOpenSocialApi.Method.Delete),
        ;
        private String mUnityName;
        private DmmOpenSocialApi.Method mMethod;
        private Method(String unityName, DmmOpenSocialApi.Method method) {
            mUnityName = unityName;
            mMethod = method;
        }

        /**
         * Matches case-insensitively, and a null or unknown name falls back to Get. For example,
         * "post" gives Post, while "Patch" gives Get.
         */
        static Method valueFromUnityName(String unityName) {
            for (final Method enumValue : values()) {

                if (enumValue.mUnityName.equalsIgnoreCase(unityName)) {
                    return enumValue;
                }

            }
            return Get;
        }

        public DmmOpenSocialApi.Method getMethod() {
            return mMethod;
        }
    }
    
    private enum RequestType {
        Request("Request",DmmOpenSocialApi.RequestType.Request),
        Batch("Batch",DmmOpenSocialApi.RequestType.Batch),
        ;
        private String mUnityName;
        private DmmOpenSocialApi.RequestType mRequestType;
        private RequestType(String unityName, DmmOpenSocialApi.RequestType requestType) {
            mUnityName = unityName;
            mRequestType = requestType;
        }
        /**
         * Unknown or null names fall back to Batch rather than Request. For example, "request"
         * gives Request, while "Single" gives Batch.
         */
        static RequestType valueFromUnityName(String unityName) {
            for (final RequestType enumValue : values()) {
                if (enumValue.mUnityName.equalsIgnoreCase(unityName)) {
                    return enumValue;
                }
            }
            return Batch;
        }

        public DmmOpenSocialApi.RequestType getRequestType() {
            return mRequestType;
        }
    }
}
