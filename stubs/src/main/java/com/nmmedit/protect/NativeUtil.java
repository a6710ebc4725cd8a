/*
 * Plain stand-in of a code protector's runtime, only so that org.alrefen.menu.Rotten compiles. The real one registers
 * the native bodies of protected classes from a native library this project doesn't hold, so nothing here runs them.
 */
package com.nmmedit.protect;

public final class NativeUtil {
    private NativeUtil() {
    }

    /** Does nothing: the native library that would register the class's native bodies is not here. */
    public static void classesInit0(int index) {
    }
}
