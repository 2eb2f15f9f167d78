/*
 * Exposes the app's styleable arrays from one fixed class; the private constructor keeps that
 * class from being instantiated.
 */
package com.xeffect.app;

import com.prisanex.xeffect.R;

/** The attribute sets that the effect app's custom views read, under the names the views use. */
public final class EffectStyleables {
    private EffectStyleables() {
    }

    /** AdControlCloseView: index 0 the close control's background. */
    public static final int[] AdControlCloseView = R.styleable.AdControlCloseView;
}
