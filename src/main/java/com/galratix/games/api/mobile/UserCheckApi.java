/*
 * Builds a signed GET to the user check path with the unique id as a query parameter. It parses
 * the answer into a MobileApiModel envelope around UserCheck.Entry.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.MobileApiModel;
import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;

/**
 * Checks the signed-in user by unique id; an unregistered user gets error number 2000.
 */
public class UserCheckApi {
    public static class Request extends MobileApi.Request<Response> {
        private final String uniqueId;

        public Request(DmmOpenSocialApiOAuthConsumer consumer, String uniqueId) {
            super(Response.class, consumer);
            this.uniqueId = uniqueId;
        }

        @Override
        protected String getUrl() {
            // HttpUrl's builder encodes the id. Because the query sits in the URL, the OAuth
            // signature added in preProcess covers it.
            return HttpUrl.get(MobileApi.getUrl("/v1/user/check")).newBuilder()
                    .addQueryParameter("unique_id", uniqueId).build().toString();
        }
    }

    public static class Response extends MobileApi.Response<MobileApiModel<UserCheck.Entry>> {
        @Override
        Type getModelType() {
            // An anonymous TypeToken subclass keeps the generic argument that a plain class
            // literal would lose, so result parses as UserCheck.Entry.
            return new TypeToken<MobileApiModel<UserCheck.Entry>>() {}.getType();
        }
    }
}
