/*
 * Forwards debug lines to Android's Log.d; the private constructor keeps the class from being
 * instantiated.
 */
package com.base.msdk.base;

import android.util.Log;

/** The msdk's log. */
public final class Logs {
    private Logs() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
