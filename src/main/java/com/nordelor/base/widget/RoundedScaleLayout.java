/*
 * A ScaleLayout that keeps its parent's aspect-ratio measuring and adds clipping of itself and its
 * children to a rounded rectangle or circle inside its padding, with an optional border. It reads
 * the RoundedRelativeLayout attribute set. onSizeChanged rebuilds clipPath and clipRegion, draw
 * and dispatchDraw use clipPath to clip and mask, and dispatchTouchEvent drops touches outside
 * clipRegion.
 */
package com.nordelor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.common.res.attr.Styleable;

public class RoundedScaleLayout extends ScaleLayout {
    /**
     * Per-corner x and y radius pairs in the order top-left, top-right, bottom-right, bottom-left,
     * as Path.addRoundRect expects; both values of a pair are equal.
     */
    public float[] cornerRadii = new float[8];
    public boolean roundAsCircle = false;
    /**
     * Set on each size change; dispatchDraw uses it for the offscreen layer and for the area
     * erased outside the shape.
     */
    public RectF bounds;
    public Paint paint;
    public int strokeColor;
    public int strokeWidth;
    public Path clipPath;
    public Region clipRegion;

    public RoundedScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.RoundedRelativeLayout);

        roundAsCircle = ta.getBoolean(Styleable.RoundedRelativeLayout_round_as_circle, false);
        strokeColor = ta.getColor(Styleable.RoundedRelativeLayout_stroke_color, Color.WHITE);
        strokeWidth = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_stroke_width, 0);
        // Shared default radius; each corner attribute falls back to it, and it falls back to 0.
        int roundCorner = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_round_corner, 0);
        int roundCornerTopLeft = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_round_corner_top_left, roundCorner);
        int roundCornerTopRight = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_round_corner_top_right, roundCorner);
        int roundCornerBottomLeft = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_round_corner_bottom_left, roundCorner);
        int roundCornerBottomRight = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_round_corner_bottom_right, roundCorner);
        ta.recycle();

        cornerRadii[0] = cornerRadii[1] = roundCornerTopLeft;
        cornerRadii[2] = cornerRadii[3] = roundCornerTopRight;
        cornerRadii[4] = cornerRadii[5] = roundCornerBottomRight;
        cornerRadii[6] = cornerRadii[7] = roundCornerBottomLeft;

        clipPath = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines the erase and mask operations below to this view's own
        // drawing until restore composites it.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        if (strokeWidth > 0) {
            // The outline band is erased with DST_OUT and then repainted in strokeColor with
            // SRC_OVER, so the border shows as a solid colour over the children.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            // stroke width must be x2 because line covers half half inside and half outside
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Up to API 27 the mask keeps what lies inside the filled clipPath via DST_IN. Later
        // versions erase the bounds rectangle minus the path via DST_OUT.
        if (Build.VERSION.SDK_INT <= 27) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, paint);
        } else {
            // Cut away everything outside the clip path
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path fillPath = new Path();
            // Truncating the view size to int gives a full-view rectangle, and the difference
            // below leaves only what lies outside the shape.
            fillPath.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);

            fillPath.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(fillPath, paint);
        }

        canvas.restore();
    }

    // Ignore touches outside the clipped region
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The test uses truncated coordinates against the region built in onSizeChanged; a touch
        // outside it is refused for the whole gesture.
        if (!clipRegion.contains(x, y))
            return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // The save and restore pair keeps the clip from leaking into drawing done after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);

        // Padding shrinks the shape: a 120x80 view with 10 pixels of padding on each side gets a
        // 100x60 content rectangle.
        RectF contentBounds = new RectF();
        contentBounds.left = getPaddingLeft();
        contentBounds.top = getPaddingTop();
        contentBounds.right = w - getPaddingRight();
        contentBounds.bottom = h - getPaddingBottom();

        clipPath.reset();
        if (roundAsCircle) {
            // Half the shorter content side, centred on the integer middle of the whole view; for
            // a 100x60 content area the radius is 30.
            float radius = contentBounds.width() >= contentBounds.height() ? contentBounds.height() / 2 : contentBounds.width() / 2;
            PointF center = new PointF(w / 2, h / 2);
            if (Build.VERSION.SDK_INT <= 27) {
                clipPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
                clipPath.moveTo(0, 0);
                clipPath.moveTo(w, h);
            } else {
                // X: center.x - radius + radius
                // y: center.y - radius
                float tempY = center.y - radius;
                // The circle's centre is tempY plus the radius, which equals center.y, so it
                // matches the older branch; the moveTo adds a starting point at the content's left
                // edge.
                clipPath.moveTo(contentBounds.left, tempY);
                clipPath.addCircle(center.x, tempY + radius, radius, Path.Direction.CW);
            }
        } else {
            clipPath.addRoundRect(contentBounds, cornerRadii, Path.Direction.CW);
        }

        // Limits the touch region to the part of clipPath that falls within the padded content
        // rectangle.
        Region bound = new Region((int) contentBounds.left, (int) contentBounds.top, (int) contentBounds.right, (int) contentBounds.bottom);
        clipRegion.setPath(clipPath, bound);
    }
}
