/*
 * Maps an environment choice to a base URL and joins it with a path; the choice is process-wide
 * and guarded by the class lock.
 */
package com.galratix.games.api.store;

/**
 * The store web API (maintenance, terms, usage log) by environment.
 */
public final class StoreWebApiEndpoint {
    public enum Endpoint {
        PRODUCTION("https://store-api.games.galratix.com"),
        STAGING("https://stg-store-api.games.galratix.com"),
        DEVELOP("https://dev-store-api.games.galratix.com");

        private final String url;

        Endpoint(String url) {
            this.url = url;
        }
    }

    /**
     * Starts on production, so getUrl works before any setEndpoint call.
     */
    private static Endpoint endpoint = Endpoint.PRODUCTION;

    private StoreWebApiEndpoint() {}

    public static synchronized void setEndpoint(Endpoint endpoint) {
        StoreWebApiEndpoint.endpoint = endpoint;
    }

    /**
     * Plain concatenation, so the path must start with a slash, e.g. /v1/usage_log.
     */
    public static synchronized String getUrl(String path) {
        return endpoint.url + path;
    }
}
