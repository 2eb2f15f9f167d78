/*
 * One eagerly made instance hands out one fixed listener whose three methods only write debug
 * lines under the tag "key_action"; nothing replaces it, so every caller of getKeyActionListener
 * shares it.
 */
package com.base.msdk;

import com.base.msdk.base.Logs;

/** The msdk: its key ad actions (shown, clicked, closed) go to a listener that logs them. */
public final class MSdk {
    /** type: 1 full-screen, 2 other; source: the ad source; ecpm: its price estimate (0 if unknown). */
    public interface KeyActionListener {
        void onAdShow(int type, int source, int ecpm);

        void onAdClick(int type, int source, int ecpm);

        void onAdClose();
    }

    private static final MSdk STANCE = new MSdk();

    private final KeyActionListener keyActionListener = new KeyActionListener() {
        @Override
        public void onAdShow(int type, int source, int ecpm) {
            // The fields are joined with spaces: type 1, source 3 and ecpm 0 log "show 1 3 0", and
            // clicks log the same form with "click".
            Logs.d("key_action", "show " + type + " " + source + " " + ecpm);
        }

        @Override
        public void onAdClick(int type, int source, int ecpm) {
            Logs.d("key_action", "click " + type + " " + source + " " + ecpm);
        }

        @Override
        public void onAdClose() {
            Logs.d("key_action", "close");
        }
    };

    private MSdk() {
    }

    public static MSdk getStance() {
        return STANCE;
    }

    public KeyActionListener getKeyActionListener() {
        return keyActionListener;
    }
}
