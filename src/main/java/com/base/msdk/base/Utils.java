/*
 * Takes max first: getRandom(10, 5) gives 5 to 9, and max ≤ min makes nextInt throw
 * IllegalArgumentException.
 */
package com.base.msdk.base;

import java.util.Random;

public final class Utils {
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /** A random whole number from min up to, not including, max: the amounts the success texts show. */
    public static int getRandom(int max, int min) {
        return min + RANDOM.nextInt(max - min);
    }
}
