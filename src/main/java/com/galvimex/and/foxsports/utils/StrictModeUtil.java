package com.galvimex.and.foxsports.utils;

/**
 * Call sites can invoke this unconditionally; calling it has no effect.
 */
public final class StrictModeUtil {
    private StrictModeUtil() {
    }

    /**
     * Does nothing in this build.
     */
    public static void initStrictModeForDebug() {
    }
}
