/*
 * A LinearLayout that hands its size changes, touch events and drawing to a RippleEffect so a
 * press shows a ripple, optionally clipped to a centred circle. The ripple colour and the circle
 * flag are read once in the constructor from the PreferenceItem styled attributes.
 */
package com.nordelor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.common.res.attr.Styleable;
import app.common.view.effect.RippleEffect;

public class RippleLinearLayout extends LinearLayout{

    public RippleEffect ripple;

    public boolean drawCircle;

    public Path path;

    public Context context;

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PreferenceItem);

        int rippleColor = a.getColor(
                Styleable.PreferenceItem_pre_item_color,
                Color.argb(0x8d, 0x8d, 0x8d, 0x8d));
        drawCircle = a.getBoolean(Styleable.PreferenceItem_isDrawCircle, false);
        a.recycle();

        ripple = new RippleEffect(context, this, null, rippleColor);
        // Assigned after construction, so it overrides whatever default duration the effect sets.
        ripple.duration = 500;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawCircle) {
            if (path == null) {
                path = new Path();
            }

            // Radius is half the shorter measured side: a 200x120 view gets a circle of radius 60
            // centred at (100, 60).
            float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2f;

            path.reset();
            path.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, Path.Direction.CW);
            // Any exception from clipping is swallowed, so the ripple is then drawn unclipped
            // instead of the draw failing.
            try {
                canvas.clipPath(path);
            } catch (Exception ignored) {
            }
        }

        // The ripple is drawn after the children and after the clip, so it paints over the content
        // and stays inside the circle.
        ripple.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ripple.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first, its result is passed to the ripple, and the
        // ripple's return value is what the view reports to dispatch.
        boolean superResult = super.onTouchEvent(event);
        return ripple.onTouchEvent(event, superResult);
    }
}
