/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main
 * Looper.
 */
package com.galratix.games.android.util.concurrent;

import android.os.Looper;

public final class ThreadUtil {
    private ThreadUtil() {}

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
