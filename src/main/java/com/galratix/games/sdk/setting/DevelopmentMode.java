/*
 * Two modes exist; both setting sources default to PRODUCTION when none is given.
 */
package com.galratix.games.sdk.setting;

/**
 * SANDBOX talks to the platform's sandbox; any other mode to production.
 */
public enum DevelopmentMode {
    SANDBOX,
    PRODUCTION
}
