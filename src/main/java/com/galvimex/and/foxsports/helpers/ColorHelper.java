/*
 * Produces evenly spaced colours between two ARGB colours by stepping each channel on its own.
 */
package com.galvimex.and.foxsports.helpers;

import android.graphics.Color;

/**
 * Helper to manipulate colors.
 */
public final class ColorHelper {

    private ColorHelper() {
        // Prevent instantiation
    }

    /**
     * Returns steps colours strictly between start and end, with neither end included. Each
     * channel's step is (end - start) / (steps + 1) in integer division, taken before multiplying,
     * so the remainder is dropped; alpha 0 to 10 over 3 steps gives a step of 2 and values 2, 4,
     * 6. Zero steps gives an empty array, and a negative count throws NegativeArraySizeException.
     */
    public static int[] evaluateColorDistribution(int startValue, int endValue, int steps) {
        int[] result = new int[steps];
        int a1, r1, g1, b1;
        int a0, r0, g0, b0;

        a0 = Color.alpha(startValue);
        r0 = Color.red(startValue);
        g0 = Color.green(startValue);
        b0 = Color.blue(startValue);

        a1 = Color.alpha(endValue);
        r1 = Color.red(endValue);
        g1 = Color.green(endValue);
        b1 = Color.blue(endValue);

        for (int i = 0; i < result.length; i++) {
            int a = a0 + (((a1 - a0) / (result.length + 1)) * (i + 1));
            int r = r0 + (((r1 - r0) / (result.length + 1)) * (i + 1));
            int g = g0 + (((g1 - g0) / (result.length + 1)) * (i + 1));
            int b = b0 + (((b1 - b0) / (result.length + 1)) * (i + 1));
            result[i] = Color.argb(a, r, g, b);
        }
        return result;
    }
}
