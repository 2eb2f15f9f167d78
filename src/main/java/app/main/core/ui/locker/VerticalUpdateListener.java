/*
 * Same as HorizontalUpdateListener with nothing added; each animated value goes to setDragOffset
 * unchanged.
 */
package app.main.core.ui.locker;

import com.prisanex.xeffect.ui.chargelocker.LockerContentView;

/** Moves the locker content with an upward release; the view draws the offset along the drag's axis. */
public class VerticalUpdateListener extends HorizontalUpdateListener {
    public VerticalUpdateListener(LockerContentView view) {
        super(view);
    }
}
