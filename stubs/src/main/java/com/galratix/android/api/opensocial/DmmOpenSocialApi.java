// Replacement of the OpenSocial client (outside code). MakeRequest POSTs its post data as JSON to the
// callback URL it is given (Volley) and hands back the JSON answer or the VolleyError. The Payment API
// is billing and is not rebuilt: it answers unpaid (HTTP 402 with {"status":"unpaid"}) unless a
// test's own call of setPaid(true) makes it answer paid.
package com.galratix.android.api.opensocial;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.galratix.android.api.opensocial.error.DmmOpenSocialRuntimeException;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequestParameter;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.error.DmmOlgIdUninitializedException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class DmmOpenSocialApi {
    public enum SupportApi {
        MakeRequest,
        Payment,
    }

    public enum Method {
        Get,
        Put,
        Post,
        Delete,
    }

    public enum RequestType {
        Request,
        Batch,
    }

    public static class Builder {
        public static DmmOpenSocialApi build(SupportApi api) {
            return new DmmOpenSocialApi(api);
        }
    }

    private static RequestQueue queue;
    private static boolean paid;

    private final SupportApi api;
    private DmmMakeRequestParameter makeRequest;
    private JSONObject parameter;
    private Method method = Method.Get;
    private RequestType requestType = RequestType.Batch;
    private String guid;
    private String selector;
    private String id;
    private DmmOpenSocialCallback callback;
    private Object tag;
    private Request<JSONObject> request;
    private volatile boolean canceled;

    private DmmOpenSocialApi(SupportApi api) {
        this.api = api;
    }

    /** Billing: whether the Payment API answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public DmmOpenSocialApi addParameter(DmmMakeRequestParameter parameter) {
        makeRequest = parameter;
        return this;
    }

    public DmmOpenSocialApi addParameter(JSONObject parameter) {
        this.parameter = parameter;
        return this;
    }

    public DmmOpenSocialApi setMethod(Method method) {
        this.method = method;
        return this;
    }

    public DmmOpenSocialApi setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public DmmOpenSocialApi setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public DmmOpenSocialApi setSelector(String selector) {
        this.selector = selector;
        return this;
    }

    public DmmOpenSocialApi setId(String id) {
        this.id = id;
        return this;
    }

    public DmmOpenSocialApi setCallback(DmmOpenSocialCallback callback) {
        this.callback = callback;
        return this;
    }

    public DmmOpenSocialApi setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void connectAsync() {
        if (Thread.interrupted()) {
            throw new DmmOpenSocialRuntimeException(DmmOpenSocialRuntimeException.Kind.Interrupted);
        }
        try {
            DmmOlgId.getInstance();
        } catch (DmmOlgIdUninitializedException e) {
            throw new DmmOpenSocialRuntimeException(DmmOpenSocialRuntimeException.Kind.Uninitialized);
        }
        if (DmmApiAuthToken.getInstance().getOAuthToken() == null) {
            throw new DmmOpenSocialRuntimeException(DmmOpenSocialRuntimeException.Kind.Uninitialized);
        }
        if (api == SupportApi.Payment) {
            answerPayment();
            return;
        }
        if (makeRequest == null || makeRequest.getCallbackUrl() == null) {
            throw new DmmOpenSocialRuntimeException(DmmOpenSocialRuntimeException.Kind.InvalidParameter);
        }
        final int[] status = new int[1];
        final DmmOpenSocialApi sdk = this;
        request = new JsonObjectRequest(Request.Method.POST, makeRequest.getCallbackUrl(),
                new JSONObject(makeRequest.getPostData()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(sdk, new DmmOpenSocialResponse(status[0], response, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int code = error.networkResponse == null ? status[0] : error.networkResponse.statusCode;
                callback.onFailure(sdk, new DmmOpenSocialResponse(code, null, error));
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                status[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag(tag);
        queue().add(request);
    }

    private void answerPayment() {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("method", method.name()).put("requestType", requestType.name()).put("guid", guid)
                    .put("selector", selector).put("id", id).put("parameter", parameter)
                    .put("status", paid ? "paid" : "unpaid");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                if (isPaid) {
                    callback.onSuccess(DmmOpenSocialApi.this, new DmmOpenSocialResponse(200, answer, null));
                } else {
                    byte[] body = "{\"status\":\"unpaid\"}".getBytes(StandardCharsets.UTF_8);
                    VolleyError unpaid = new VolleyError(new NetworkResponse(402, body, false, 0,
                            Collections.<com.android.volley.Header>emptyList()));
                    callback.onFailure(DmmOpenSocialApi.this, new DmmOpenSocialResponse(402, null, unpaid));
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        if (request != null) {
            request.cancel();
        }
        callback.onCancel(this);
    }

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
