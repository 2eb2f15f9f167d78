/*
 * Defines only the constant for ad3, with value 3; the class can't be instantiated.
 */
package com.base.msdk.view;

/** The ads of a scene, by position: ad3 is the one on the success dialog. */
public final class Setting {
    public static final int ad3_Set = 3;

    private Setting() {
    }
}
