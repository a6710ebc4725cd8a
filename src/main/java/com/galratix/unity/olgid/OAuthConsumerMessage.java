/*
 * Token, token secret, consumer key and consumer secret as plain fields; Gson leaves null ones out
 * by default.
 */
package com.galratix.unity.olgid;

/**
 * Returned as Gson JSON by {@code AndroidPlugin.getOAuthConsumerAsJson}.
 */
class OAuthConsumerMessage {
    String token;
    String tokenSecret;
    String consumerKey;
    String consumerSecret;
}
