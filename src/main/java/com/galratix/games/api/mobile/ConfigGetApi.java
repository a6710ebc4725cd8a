/*
 * Pairs a signed GET to the config path with a Response that parses the body into ConfigGet; the
 * consumer passed in signs the call.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;

import java.lang.reflect.Type;

/**
 * Gets the config of the app that the consumer names.
 */
public class ConfigGetApi {
    public static class Request extends MobileApi.Request<Response> {
        public Request(DmmOpenSocialApiOAuthConsumer consumer) {
            super(Response.class, consumer);
        }

        @Override
        protected String getUrl() {
            // Resolved on each call from the endpoint set on MobileApi, so that endpoint must be
            // set first.
            return MobileApi.getUrl("/v1/config/get");
        }
    }

    public static class Response extends MobileApi.Response<ConfigGet> {
        @Override
        Type getModelType() {
            return ConfigGet.class;
        }
    }
}
