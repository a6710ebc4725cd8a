/*
 * Holds two process-wide defaults behind the class lock: the consumer that API calls sign with and
 * the social API endpoint.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;

/**
 * Defaults of the OpenSocial API: the signed-in user's consumer and the social API endpoint,
 * both set after the user check.
 */
public final class DmmGamesOpenSocialApi {
    /**
     * Null until set. The getter returns this shared instance itself, so a later
     * setTokenWithSecret on it is seen by every holder.
     */
    private static DmmOpenSocialApiOAuthConsumer defaultConsumer;
    private static String endpoint;

    private DmmGamesOpenSocialApi() {}

    public static synchronized void setDefaultConsumer(DmmOpenSocialApiOAuthConsumer consumer) {
        defaultConsumer = consumer;
    }

    public static synchronized DmmOpenSocialApiOAuthConsumer getDefaultConsumer() {
        return defaultConsumer;
    }

    public static synchronized void setEndpoint(String socialApiEndpoint) {
        endpoint = socialApiEndpoint;
    }

    public static synchronized String getEndpoint() {
        return endpoint;
    }
}
