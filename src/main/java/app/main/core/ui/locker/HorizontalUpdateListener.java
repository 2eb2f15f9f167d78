/*
 * Feeds each frame of a float ValueAnimator to LockerContentView.setDragOffset, so the content
 * follows the running animation.
 */
package app.main.core.ui.locker;

import android.animation.ValueAnimator;

import com.prisanex.xeffect.ui.chargelocker.LockerContentView;

/** Moves the locker content along with its release animation. */
public class HorizontalUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final LockerContentView view;

    public HorizontalUpdateListener(LockerContentView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator of Float values; any other value type throws here.
        view.setDragOffset((Float) animation.getAnimatedValue());
    }
}
