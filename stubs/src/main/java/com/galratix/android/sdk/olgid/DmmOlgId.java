// Stand-in for the OLG ID SDK, a sign-in service that is not rebuilt. Its login starts the project's
// login screen (DOALoginActivity) for result from the given activity; the signed-in state is the
// OAuth token that screen keeps in DmmApiAuthToken, which the other calls read. getOlgId sends the
// user's OLG ID and the custom data to the game's validation callback URL (Volley). The service's
// maintenance and user-check states and the billing answer (payment confirm answers unpaid) change
// only by a test's own call of setMaintenance, setUserCheckErrorCode or setPaid.
package com.galratix.android.sdk.olgid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.galratix.android.common.DmmApiErrorEnum;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.error.DmmOlgIdUninitializedException;
import com.galratix.doa.login.activity.DOALoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class DmmOlgId {
    public static final int REQUEST_LOGIN = 0x4f01;
    public static final int REQUEST_REGISTER_USER = 0x4f02;
    public static final int REQUEST_REGISTER_PROFILE = 0x4f03;

    private static DmmOlgId instance;
    private static RequestQueue queue;
    private static String maintenanceMessage;
    private static int userCheckErrorCode;
    private static boolean paid;

    private final DmmOlgIdSettings settings;
    private final String uniqueId = UUID.randomUUID().toString();
    private DmmPaymentCallback paymentCallback;

    private DmmOlgId(DmmOlgIdSettings settings) {
        this.settings = settings;
    }

    public static synchronized void initializeSDK(Context context, String appId, String consumerKey,
            String consumerSecret, String clientId, String clientSecret, String secretKey, String redirectUrl,
            String connectionTimeout, String readTimeout, String isSnsLink, String isRegistrationLink,
            String environment, String developmentMode, String oauthSignaturePublicKey, boolean isEmulator,
            String engineType, String packageVersion) {
        instance = new DmmOlgId(new DmmOlgIdSettings(appId, consumerKey, consumerSecret, redirectUrl));
    }

    public static synchronized DmmOlgId getInstance() {
        if (instance == null) {
            throw new DmmOlgIdUninitializedException();
        }
        return instance;
    }

    /** The service is in maintenance with this message (null: not in maintenance). */
    public static void setMaintenance(String message) {
        maintenanceMessage = message;
    }

    /** The user check answers this error code (0: the user passes). */
    public static void setUserCheckErrorCode(int code) {
        userCheckErrorCode = code;
    }

    /** Billing: whether the payment confirm view ends paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public DmmOlgIdSettings getSettings() {
        return settings;
    }

    public String getUniqueID() {
        return uniqueId;
    }

    public boolean login(Activity activity) {
        activity.startActivityForResult(new Intent(activity, DOALoginActivity.class), REQUEST_LOGIN);
        return true;
    }

    public boolean registerUser(Activity activity) {
        return openPage(activity, "https://accounts.portal.example/signup/", REQUEST_REGISTER_USER);
    }

    /** Needs a signed-in user. */
    public boolean registerProfile(Activity activity) {
        return isLoggedIn() && openPage(activity, "https://accounts.portal.example/profile/", REQUEST_REGISTER_PROFILE);
    }

    private boolean openPage(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
        return true;
    }

    public void logout() {
        DmmApiAuthToken.getInstance().clear();
    }

    public boolean isLoggedIn() {
        return DmmApiAuthToken.getInstance().getOAuthToken() != null;
    }

    public Date getAccessTokenExpirationDate() {
        return DmmApiAuthToken.getInstance().getExpirationDate();
    }

    public boolean isAccessTokenExpired() {
        Date expiration = getAccessTokenExpirationDate();
        return expiration == null || !expiration.after(new Date());
    }

    public boolean isAbleUpdateAccessToken() {
        return isLoggedIn() && !isAccessTokenExpired();
    }

    public void updateAccessToken(DmmOlgIdAccessTokenCallback callback) {
        DmmOlgIdAccessTokenCallback.Kind kind = DmmOlgIdAccessTokenCallback.Kind.UpdateAccessToken;
        if (!isLoggedIn()) {
            callback.onFailure(this, kind, DmmOlgIdAccessTokenCallback.ErrorKind.NotLoggedIn);
        } else if (isAccessTokenExpired()) {
            callback.onApiFailure(this, kind, DmmApiErrorEnum.E210012.name(), "the access token has expired");
        } else {
            DmmApiAuthToken.getInstance().renew();
            callback.onSuccess(this, kind);
        }
    }

    public void publishInternalSession(DmmOlgIdAccessTokenCallback callback) {
        DmmOlgIdAccessTokenCallback.Kind kind = DmmOlgIdAccessTokenCallback.Kind.PublishInternalSession;
        if (isLoggedIn()) {
            callback.onSuccess(this, kind);
        } else {
            callback.onFailure(this, kind, DmmOlgIdAccessTokenCallback.ErrorKind.NotLoggedIn);
        }
    }

    public void configure(DmmConfigureCallback callback) {
        if (maintenanceMessage != null) {
            callback.onFailure(this, DmmGetOlgIdProgress.Configure, new DmmOlgIdResult(
                    DmmOlgIdResult.ErrorKind.Maintenance, 0, null, 0, null, new Exception(maintenanceMessage)));
        } else {
            callback.onSuccess(this, new DmmOlgIdResult(null, 0, null, 0, null, null));
        }
    }

    public void getOlgId(final DmmGetOlgIdCallback callback, String validationCallbackUrl, Map<String, String> customData) {
        if (!isLoggedIn() || userCheckErrorCode != 0) {
            callback.onFailure(this, DmmGetOlgIdProgress.CheckUser, new DmmOlgIdResult(isLoggedIn()
                    ? DmmOlgIdResult.ErrorKind.CheckUserError : DmmOlgIdResult.ErrorKind.NotLoggedIn,
                    userCheckErrorCode, null, 0, null, null));
            return;
        }
        final String olgId = UUID.nameUUIDFromBytes((settings.getAppId() + ":"
                + DmmApiAuthToken.getInstance().getOAuthToken()).getBytes(StandardCharsets.UTF_8)).toString();
        final JSONObject body = customData == null ? new JSONObject() : new JSONObject(customData);
        try {
            body.put("olg_id", olgId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final int[] status = new int[1];
        final DmmOlgId sdk = this;
        queue().add(new StringRequest(Request.Method.POST, validationCallbackUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(sdk, new DmmOlgIdResult(null, 0, olgId, status[0], parse(response), null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                callback.onFailure(sdk, DmmGetOlgIdProgress.Callback, response == null
                        ? new DmmOlgIdResult(DmmOlgIdResult.ErrorKind.NetworkError, 0, olgId, 0, null, error)
                        : new DmmOlgIdResult(DmmOlgIdResult.ErrorKind.OlgIdValidityError, response.statusCode, olgId,
                                response.statusCode, parse(new String(response.data, StandardCharsets.UTF_8)), error));
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                status[0] = response.statusCode;
                return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
            }

            @Override
            public byte[] getBody() {
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
    }

    private static Object parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return body;
        }
    }

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public void setPaymentCallback(DmmPaymentCallback callback) {
        paymentCallback = callback;
    }

    /** Billing: answers unpaid (cancel) unless a test has called setPaid(true). */
    public boolean openPaymentConfirmView(Activity activity, String paymentId, String transactionUrl) {
        if (!isLoggedIn()) {
            paymentCallback.onError(paymentId, DmmPaymentCallback.ErrorCode.NOT_LOGIN);
        } else if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(transactionUrl)) {
            paymentCallback.onError(paymentId, DmmPaymentCallback.ErrorCode.ORDER_INFORMATION);
        } else if (paid) {
            paymentCallback.onClose(paymentId);
        } else {
            paymentCallback.onCancel(paymentId);
        }
        return true;
    }
}
