/*
 * Null-safe emptiness check: both null and "" count as empty, while a string of spaces does not.
 */
package com.galratix.games.util;

public final class StringUtil {
    private StringUtil() {}

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
