/*
 * Kinds of usage-log event: login start and success, profile registration, and logout.
 */
package com.galratix.games.log.usage;

/**
 * Kinds of events sent in the usage log.
 */
public enum EventKind {
    LOGIN_START,
    LOGIN_SUCCESS,
    REGISTER_PROFILE,
    LOGOUT
}
