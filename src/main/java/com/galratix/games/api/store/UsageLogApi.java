/*
 * Posts one UsageLogRequestModel as a JSON body to the usage log path on the current store
 * endpoint.
 */
package com.galratix.games.api.store;

import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Sends one usage log to the store web API.
 */
public class UsageLogApi {
    private static final String PATH = "/v1/usage_log";
    private static final Gson GSON = new Gson();

    public static class Request extends DmmGamesHttp.Request<Response> {
        private final UsageLogRequestModel model;

        public Request(UsageLogRequestModel model) {
            super(Response.class);
            this.model = model;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.POST;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected String getUrl() {
            return StoreWebApiEndpoint.getUrl(PATH);
        }

        @Override
        protected byte[] getBody() {
            // Gson leaves out null fields by default, so only the parts that were set are sent.
            return GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * parse reads nothing from the body, so no content of the answer reaches the caller.
     */
    public static class Response extends DmmGamesHttp.Response {
        @Override
        protected void parse(ResponseBody body) {
        }
    }
}
