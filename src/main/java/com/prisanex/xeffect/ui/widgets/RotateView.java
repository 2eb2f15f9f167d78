/*
 * Shows a drawable that spins continuously around its centre, for use as a loading indicator. The
 * constructor reads the image and the time per turn from XML attributes, builds one repeating
 * rotation and starts it at once. Later calls to setDuration and setVisibility act on that same
 * animation object.
 */
package com.prisanex.xeffect.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisanex.xeffect.R;

import app.main.core.Styleables;
public class RotateView extends AppCompatImageView {

    /**
     * The single rotation built in the constructor; setDuration and setVisibility reuse it instead
     * of creating a new one.
     */
    public Animation animation;

    /**
     * Milliseconds per full turn; 2000 is kept when the attribute is absent.
     */
    public int duration = 2000;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.RotateView);
        // index 1: loading drawable, index 0: rotation duration
        int resId = ta.getResourceId(1, R.drawable.ic_loading);
        setImageResource(resId);
        duration = ta.getInt(0, 2000);
        ta.recycle();

        // The pivot sits at half the view's own width and height, so the image turns in place from
        // 0 to 360 degrees; the linear interpolator keeps the speed constant, so each repeat joins
        // the last without slowing.
        animation = new RotateAnimation(
                0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f
        );
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        animation.setDuration(duration);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Clearing before starting makes the rotation begin again from 0 degrees; any other
        // visibility clears it, so no rotation stays attached to a hidden view.
        if (visibility == VISIBLE) {
            clearAnimation();
            startAnimation(animation);
        } else {
            clearAnimation();
        }
    }
}
