/*
 * Decides the outcome of a release once its animator ends, reading the animator's last value as
 * the content's resting offset.
 */
package app.main.core.ui.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.prisanex.xeffect.ui.chargelocker.LockerContentView;

/**
 * Ends a release: content that came to rest beyond half the screen ({@code half}) has slid out and
 * the locker unlocks; otherwise it is back in place.
 */
public class HorizontalEndListener extends AnimatorListenerAdapter {
    private final LockerContentView view;
    private final int half;

    public HorizontalEndListener(LockerContentView view, int half) {
        this.view = view;
        this.half = half;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animator must be a float ValueAnimator, as from ValueAnimator.ofFloat. With half
        // 540, a rest at 600 unlocks, and a rest at 540 or less does not.
        float end = (Float) ((ValueAnimator) animation).getAnimatedValue();
        view.onSwipeEnd(end > half);
    }
}
