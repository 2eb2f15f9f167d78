/*
 * A RelativeLayout that clips itself and its children to a rounded rectangle or circle inside its
 * padding, with an optional border. onSizeChanged rebuilds the shared clipPath and clipRegion from
 * the new size. draw clips the view to clipPath, and dispatchDraw masks the children in an
 * offscreen layer and paints the border. dispatchTouchEvent uses clipRegion to drop touches that
 * fall outside the shape.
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
import android.widget.RelativeLayout;

import app.common.res.attr.Styleable;

public class RoundedRelativeLayout extends RelativeLayout {
    /**
     * Eight values in the form Path.addRoundRect takes: an x and a y radius per corner, in the
     * order top-left, top-right, bottom-right, bottom-left. Each pair holds the same value, so
     * every corner is circular.
     */
    public float[] cornerRadii = new float[8];
    public boolean roundAsCircle = false;
    /**
     * The whole view rectangle, set in onSizeChanged and used by dispatchDraw as the layer bounds
     * and the mask size.
     */
    public RectF bounds;
    public Paint paint;
    public int strokeColor;
    public int strokeWidth;
    public Path clipPath;
    public Region clipRegion;

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.RoundedRelativeLayout);

        roundAsCircle = ta.getBoolean(Styleable.RoundedRelativeLayout_round_as_circle, false);
        strokeColor = ta.getColor(Styleable.RoundedRelativeLayout_stroke_color, Color.WHITE);
        strokeWidth = ta.getDimensionPixelSize(Styleable.RoundedRelativeLayout_stroke_width, 0);
        // A corner-specific attribute overrides this shared value, which itself defaults to 0
        // pixels.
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
        // Children are drawn into an offscreen layer so the Porter-Duff modes below erase or mask
        // only that layer; restore then composites the result onto the canvas.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        if (strokeWidth > 0) {
            // DST_OUT with a stroke first erases a band centred on the outline. The same band is
            // then repainted in strokeColor with SRC_OVER, so the border replaces the children
            // under it instead of blending with them.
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

        // On API 27 and below, DST_IN with the filled shape keeps only the layer pixels that lie
        // inside clipPath.
        if (Build.VERSION.SDK_INT <= 27) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, paint);
        } else {
            // Cut away everything outside the clip path
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path fillPath = new Path();
            // The rectangle is the full view; subtracting clipPath leaves the area outside the
            // shape, padding included, to be erased.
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
        // Coordinates are truncated to int for the region test. Returning false means neither this
        // layout nor its children receive the gesture.
        if (!clipRegion.contains(x, y))
            return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clips the view's own drawing, background included, to the shape before the normal draw,
        // which in turn calls dispatchDraw for the children.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);

        // The shape sits inside the padding, so a 100x100 view with 10 pixels of padding on every
        // side clips to the rectangle from (10,10) to (90,90).
        RectF contentBounds = new RectF();
        contentBounds.left = getPaddingLeft();
        contentBounds.top = getPaddingTop();
        contentBounds.right = w - getPaddingRight();
        contentBounds.bottom = h - getPaddingBottom();

        clipPath.reset();
        if (roundAsCircle) {
            // Radius is half the shorter content side, but the centre comes from integer halves of
            // the whole view, so unequal padding moves the circle off the content centre. For
            // 200x120 with no padding, the circle has radius 60 at (100,60).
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
                // tempY is the top of the circle, so adding the radius back places the centre at
                // (center.x, center.y) again; the moveTo only starts a contour at the content's
                // left edge.
                clipPath.moveTo(contentBounds.left, tempY);
                clipPath.addCircle(center.x, tempY + radius, radius, Path.Direction.CW);
            }
        } else {
            clipPath.addRoundRect(contentBounds, cornerRadii, Path.Direction.CW);
        }

        // clipRegion becomes the part of clipPath inside the content rectangle, which is the area
        // dispatchTouchEvent accepts.
        Region bound = new Region((int) contentBounds.left, (int) contentBounds.top, (int) contentBounds.right, (int) contentBounds.bottom);
        clipRegion.setPath(clipPath, bound);
    }
}
