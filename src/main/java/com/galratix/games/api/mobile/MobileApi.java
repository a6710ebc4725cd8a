/*
 * Base request and response for the mobile API, built on DmmGamesHttp. Request fixes GET with no
 * extra headers or body. Through its callable's preProcess, it adds an OAuth Authorization header
 * computed from the final method and URL. Response reads the body once, keeps the raw text and
 * parses it with Gson into the type each subclass names. setEndpoint must run before any request
 * builds its URL.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.android.sdk.endpoint.ApiEndpoint;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The platform's mobile API: GET requests signed with OAuth 1.0, answers in a MobileApiModel.
 */
public final class MobileApi {
    private static final Gson GSON = new Gson();
    /**
     * Shared by all requests and null until setEndpoint runs; getUrl needs it set.
     */
    private static ApiEndpoint endpoint;

    private MobileApi() {}

    public static synchronized void setEndpoint(ApiEndpoint apiEndpoint) {
        endpoint = apiEndpoint;
    }

    static synchronized String getUrl(String path) {
        return endpoint.getMobileApiEndpoint() + path;
    }

    abstract static class Request<T extends Response<?>> extends DmmGamesHttp.Request<T> {
        private final DmmOpenSocialApiOAuthConsumer consumer;

        Request(Class<T> clazz, DmmOpenSocialApiOAuthConsumer consumer) {
            super(clazz);
            this.consumer = consumer;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected byte[] getBody() {
            return null;
        }

        @Override
        protected DmmGamesHttp.Callable<T> createCallable() {
            return new DmmGamesHttp.Callable<T>(this) {
                @Override
                protected okhttp3.Request preProcess(okhttp3.Request request) {
                    // Signing happens at send time on the built request, so the signature covers
                    // the exact URL, including query parameters such as unique_id. No form
                    // parameters are signed because a GET has no body.
                    return request.newBuilder().header("Authorization",
                            consumer.getAuthorizationHeader(request.method(), request.url().toString(), null)).build();
                }
            };
        }
    }

    abstract static class Response<M> extends DmmGamesHttp.Response {
        private String rawBody;
        private M model;

        /**
         * Subclasses return a Class or a TypeToken type. A Type lets a generic envelope such as
         * MobileApiModel<UserCheck.Entry> keep its type argument.
         */
        abstract Type getModelType();

        @Override
        protected void parse(ResponseBody body) throws Throwable {
            rawBody = body.string();
            // rawBody is set before parsing, so it stays available even if Gson throws.
            model = GSON.fromJson(rawBody, getModelType());
        }

        public M get() {
            return model;
        }

        public String getRawBody() {
            return rawBody;
        }
    }
}
