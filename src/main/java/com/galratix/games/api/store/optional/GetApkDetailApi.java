/*
 * Fetches detail data for one app by app ID with an HTTP GET that carries an access token header,
 * then turns the JSON reply into an ApkDetailModel. Request supplies the method, headers, URL and
 * a null body to the shared HTTP base class. Response keeps both the raw text and the parsed
 * model, which callers read once the Future completes.
 */
package com.galratix.games.api.store.optional;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 配信するNative Appの情報を取得するAPI
 */
public class GetApkDetailApi {
    private static final String API_URL = "https://games.galratix.com/detail/api/v1/android-app/";

    private static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_VALUE_CONTENT_TYPE = "application/json";
    private static final String HEADER_KEY_ACCESS_TOKEN = "x-access-token";

    /**
     * Shared by all responses; pretty printing only affects writing JSON, so reading is unchanged.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static class Request extends DmmGamesHttp.Request<Response> {
        private final String appId;
        private final String accessToken;

        public Request(String appId, String accessToken) {
            super(Response.class);
            this.appId = appId;
            this.accessToken = accessToken;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            Map<String, String> map = new HashMap<>();
            // A fresh map is built on each call, and the base class may add User-Agent to it.
            map.put(HEADER_KEY_ACCESS_TOKEN, accessToken);
            map.put(HEADER_KEY_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE);
            return map;
        }

        @Override
        protected String getUrl() {
            return API_URL + "?app_id=" + appId;
        }

        @Override
        protected byte[] getBody() {
            // Null makes the base class build no RequestBody.
            return null;
        }
    }

    public static class Response extends DmmGamesHttp.Response {
        private String rawBody;
        private ApkDetailModel parsedBody;

        /**
         * @return APKの情報を含む、アプリの情報モデルを返す。
         */
        public ApkDetailModel get() {
            return parsedBody;
        }

        public String getRawBody() {
            return rawBody;
        }

        @Override
        protected void parse(ResponseBody responseBody) throws Throwable {
            // A body can be read only once, so the text is kept for getRawBody; the base class
            // closes the body afterwards.
            rawBody = responseBody.string();

            Log.debug().println("Response Body Raw String : " + rawBody);
            // Gson throws on malformed JSON, which the base class records as the error; get() then
            // stays null.
            parsedBody = gson.fromJson(rawBody, ApkDetailModel.class);
        }
    }
}
