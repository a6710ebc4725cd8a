/*
 * Returns System.out and System.err at the moment of each call, so a later System.setOut also
 * redirects the SDK's debug output.
 */
package com.galratix.games.log;

import java.io.PrintStream;

/**
 * Log streams of the SDK.
 */
public final class Log {
    private Log() {}

    public static PrintStream debug() {
        return System.out;
    }

    public static PrintStream err() {
        return System.err;
    }
}
