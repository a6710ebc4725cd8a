/*
 * Environments of the store web API; both setting sources default to PRODUCTION.
 */
package com.galratix.games.sdk.setting;

/**
 * Environment of the store web API.
 */
public enum Environment {
    PRODUCTION,
    STAGING,
    DEVELOPMENT
}
