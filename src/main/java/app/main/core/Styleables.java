/*
 * Holds the generated attribute arrays for FocusPicView and RotateView in one class that cannot be
 * instantiated, so views can read them from these fields.
 */
package app.main.core;

import com.prisanex.xeffect.R;

/** The attribute sets that custom views read, under the names the views use. */
public final class Styleables {
    private Styleables() {
    }

    /** FocusPicView: index 0 the cut-out's x offset, index 1 its y offset. */
    public static final int[] FocusPicView = R.styleable.FocusPicView;

    /** RotateView: index 0 the turn's duration in ms, index 1 the drawable that turns. */
    public static final int[] RotateView = R.styleable.RotateView;
}
