/*
 * Behaves exactly as HorizontalEndListener; only the half that its caller passes in differs.
 */
package app.main.core.ui.locker;

import com.prisanex.xeffect.ui.chargelocker.LockerContentView;

/** Ends an upward release, measured against half the screen height as the sideways one is against half its width. */
public class VerticalEndListener extends HorizontalEndListener {
    public VerticalEndListener(LockerContentView view, int half) {
        super(view, half);
    }
}
