/*
 * Kinds of usage-log error; INITIALIZE is the only constant defined here.
 */
package com.galratix.games.log.usage;

/**
 * Kinds of errors sent in the usage log.
 */
public enum ErrorKind {
    INITIALIZE
}
