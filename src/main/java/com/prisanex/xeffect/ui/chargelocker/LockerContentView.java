/*
 * Lock-screen content that the user drags right or up. It follows the finger and fades as it
 * moves, and on release it is animated off screen or back to rest. onInterceptTouchEvent takes
 * rightward drags away from children. onTouchEvent sorts the gesture into a swipe state once it
 * passes the touch slop and turns finger movement into dragDistance, which dispatchDraw uses to
 * shift and fade the children. On release, ValueAnimators carry the offset to its end.
 * setDragOffset and onSwipeEnd take the animated offset and the end of the animation, and results
 * are reported through PerformListener.
 */
package com.prisanex.xeffect.ui.chargelocker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cs.bd.utils.DrawUtils;
import com.prisanex.xeffect.R;

import java.text.DateFormatSymbols;

import app.main.core.ui.locker.HorizontalEndListener;
import app.main.core.ui.locker.HorizontalUpdateListener;
import app.main.core.ui.locker.VerticalEndListener;
import app.main.core.ui.locker.VerticalUpdateListener;

/**
 * 向上或向右拖动超过阈值后可滑出的锁屏内容视图
 */
public class LockerContentView extends ConstraintLayout implements View.OnClickListener {

    private Context context;
    /**
     * Child with id ad_container, looked up after inflation; null in edit mode or when the layout
     * lacks it. A horizontal swipe that starts inside its hit rect gets state 3 instead of 2.
     */
    private View adContainer;
    private float downX;
    private float downY;
    /**
     * Pixels the content is drawn away from rest: rightward for states 2 and 3, upward otherwise.
     * dispatchDraw only moves the content while this is positive.
     */
    private float dragDistance;
    /**
     * Finger travel past the slop on the active axis; each move zeroes the other axis, and release
     * animates from the active one.
     */
    private float offsetX;
    private float offsetY;
    private int touchSlop;
    /**
     * -1 means idle with no direction yet, 0 an upward swipe, 2 a rightward swipe, and 3 a
     * rightward swipe that began on the ad container. setSwipeState is the only writer.
     */
    private int swipeState = -1;
    /**
     * Half the screen width, for example 540 px on a 1080 px wide screen. It serves both axes, for
     * the fade and for choosing slide-out over snap-back.
     */
    private float swipeThreshold;
    private PerformListener lockerListener;

    /**
     * Whether the last move was past swipeThreshold, so the listener hears only the outward
     * crossing and not every move.
     */
    private boolean thresholdReached;
    /**
     * Set on detach and never cleared here, so later touches fall through to the default handling.
     */
    private boolean detached = false;
    private Animation shakeAnimation;


    public LockerContentView(Context context) {
        this(context, null);
    }

    public LockerContentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        this.context = getContext();
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        swipeThreshold = DrawUtils.getScreenWidth(this.context) / 2.0f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn inside save/restore so the translation only affects this pass. Alpha
        // stays 1 up to a fifth of the threshold and falls to 0.2 at the threshold and beyond;
        // with a threshold of 540 and a distance of 270 it is 0.2 + 0.5 = 0.7.
        if (dragDistance > 0) {
            canvas.drawColor(0x0);
            final int saveCount = canvas.save();
            switch (swipeState) {
                case -1: {
                    canvas.translate(0f, 0f);
                    setAlpha(1f);
                    break;
                }
                case 2:
                case 3: {
                    canvas.translate(dragDistance, 0f);
                    setAlpha(Math.min(1f, 0.2f + Math.max(0f, (swipeThreshold - dragDistance) / (1.0f * swipeThreshold))));
                    break;
                }
                default: {
                    // State 0 and any other non-horizontal state move the content up.
                    canvas.translate(0f, -dragDistance);
                    setAlpha(Math.min(1f, 0.2f + Math.max(0f, (swipeThreshold - dragDistance) / (1.0f * swipeThreshold))));
                    break;
                }
            }
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saveCount);
            return;
        }

        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }

        // Resting or negative distance: restore full opacity, because the drag branches leave a
        // reduced alpha on the view.
        setAlpha(1f);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        adContainer = findViewById(R.id.ad_container);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is recorded here as well, because onTouchEvent never sees ACTION_DOWN
        // when a child consumes it. Only rightward drags are intercepted: for example, 40 px right
        // and 10 px down with a slop of 24. Upward drags reach onTouchEvent only when no child
        // consumes them.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = Math.abs(ev.getY() - downY);
                final float deltaX = x - downX;

                if (deltaX > touchSlop && deltaX > y)
                    return true;
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After detach, touches get the default handling and no swipe logic runs.
        if (detached)
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh press clears any previous gesture before the new start point is stored.
                setSwipeState(-1);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (swipeState == -1) {
                    float currX = event.getX();
                    float currY = event.getY();

                    if (Math.abs(currX - downX) < touchSlop
                            && Math.abs(currY - downY) < touchSlop && shakeAnimation == null) {
                        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    }
                }

                // No direction was chosen, so drop any drawn offset and redraw at rest.
                if (swipeState == -1) {
                    dragDistance = 0f;
                    invalidate();
                } else {
                    if (swipeState == 2 || swipeState == 3) {
                        // Past the threshold, offsetX animates out to the screen width; otherwise
                        // it returns to 0, over 200 ms. h2, half the screen width, goes to the end
                        // listener.
                        final int target = DrawUtils.getScreenWidth(context);
                        final int h2 = target / 2;
                        ValueAnimator animator;
                        if (offsetX > swipeThreshold) {
                            animator = ValueAnimator.ofFloat(offsetX, target);
                        } else {
                            animator = ValueAnimator.ofFloat(offsetX, 0f);
                        }
                        animator.addUpdateListener(new HorizontalUpdateListener(this));
                        animator.addListener(new HorizontalEndListener(this, h2));
                        animator.setDuration(200);
                        animator.start();
                    } else {
                        // The vertical release animates to the screen height, but it is still
                        // judged against swipeThreshold, which is half the screen width. Snap-back
                        // uses a bounce.
                        final int target = DrawUtils.getScreenHeight(context);
                        final int h2 = target / 2;
                        ValueAnimator animator;
                        if (offsetY > swipeThreshold) {
                            animator = ValueAnimator.ofFloat(offsetY, target);
                        } else {
                            animator = ValueAnimator.ofFloat(offsetY, 0f);
                            animator.setInterpolator(new BounceInterpolator());
                        }
                        animator.addUpdateListener(new VerticalUpdateListener(this));
                        animator.addListener(new VerticalEndListener(this, h2));
                        animator.setDuration(200);
                        animator.start();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();
                final float xd = x - downX;
                final float yd = downY - y;
                // The direction is chosen once, on the first move past the slop to the right or
                // upward; leftward or downward-only drags leave the state at -1. A tie goes
                // vertical. For example, xd 30 and yd 10 choose horizontal.
                if (swipeState == -1 && (xd > touchSlop || yd > touchSlop)) {
                    if (Math.abs(xd) > Math.abs(yd)) {
                        boolean adHit = false;
                        if (adContainer != null) {
                            Rect adRect = new Rect();
                            adContainer.getHitRect(adRect);
                            // The ad check uses the press point, not the current finger position.
                            adHit = adRect.contains((int) downX, (int) downY);
                        }
                        if (adHit) {
                            setSwipeState(3);
                        } else {
                            setSwipeState(2);
                        }
                    } else {
                        setSwipeState(0);
                    }
                }

                // Still idle: consume the move without redrawing.
                if (swipeState == -1)
                    return true;

                if (swipeState == 2 || swipeState == 3) {
                    // The slop is subtracted so the content starts from 0 when the swipe is
                    // recognised instead of jumping. With a slop of 24 and 100 px of finger travel
                    // it moves 76 px.
                    dragDistance = (offsetX = x - downX - touchSlop);
                    offsetY = 0f;
                } else {
                    dragDistance = (offsetY = yd - touchSlop);
                    offsetX = 0f;
                }

                // The listener receives the current swipe state only when the drag crosses
                // outward; moving back under the threshold just clears the flag.
                boolean reachThreshold = dragDistance > swipeThreshold;
                if (reachThreshold != thresholdReached) {
                    thresholdReached = reachThreshold;
                    if (thresholdReached && lockerListener != null) {
                        lockerListener.onStateChanged(swipeState);
                    }
                }
                invalidate();
                break;
            }
        }
        return true;
    }

    public void setDisplayData(String dataText) {
        ((TextView) findViewById(R.id.locker_tv_date)).setText(dataText);
    }

    public void setDisplayTime(String timeText) {
        ((TextView) findViewById(R.id.locker_tv_time)).setText(timeText);
    }

    /** weekDay is a Calendar.DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday. */
    public void setWeekDay(int weekDay) {
        ((TextView) findViewById(R.id.locker_tv_week)).setText(DateFormatSymbols.getInstance().getWeekdays()[weekDay]);
    }

    /** The release animation draws the content at its animated offset. */
    public void setDragOffset(float offset) {
        // dragDistance is written directly, bypassing offsetX and offsetY, and dispatchDraw
        // applies it in the direction of the current swipe state.
        dragDistance = offset;
        invalidate();
    }

    /** The release animation ended: slid out, the locker unlocks; otherwise the content is back in place. */
    public void onSwipeEnd(boolean slidOut) {
        // Snap-back returns to idle before notifying; after a slide-out, the swipe state is kept.
        if (!slidOut) {
            setSwipeState(-1);
        }
        if (lockerListener != null) {
            if (slidOut) {
                lockerListener.onUnlock();
            } else {
                lockerListener.onReset();
            }
        }
    }

    /**
     * Callbacks for a swipe. onStateChanged receives the swipe state on the threshold crossing;
     * onUnlock and onReset come from onSwipeEnd.
     */
    public interface PerformListener {
        void onSwipeStart();

        void onStateChanged(int state);

        void onCancel();

        void onUnlock();

        void onReset();
    }

    public void setLockerPerformListener(PerformListener listener) {
        this.lockerListener = listener;
    }

    private void setSwipeState(int state) {
        if (swipeState == state)
            return;

        swipeState = state;

        // Returning to idle clears the whole gesture, including the press point and the threshold
        // flag, and restores full opacity.
        if (swipeState == -1) {
            dragDistance = 0f;
            downY = 0f;
            downX = 0f;
            offsetX = 0f;
            offsetY = 0f;
            thresholdReached = false;
            setAlpha(1.0f);
        }
    }

}
