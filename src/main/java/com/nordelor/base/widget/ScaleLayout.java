/*
 * A RelativeLayout that forces its measured size to a scaleX:scaleY aspect ratio by keeping one
 * offered side and deriving the other. It can then shrink the result to a percentage of the
 * screen. Attributes are read once at construction; in adaptive mode the screen size is cached
 * there and refreshed on configuration change.
 */
package com.nordelor.base.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.res.attr.Styleable;
import app.device.info.util.ScreenUtils;

public class ScaleLayout extends RelativeLayout {

    /**
     * scaleX and scaleY form the width-to-height ratio and both default to 1; onMeasure divides by
     * them, so neither may be 0.
     */
    public int scaleX, scaleY, scaleType;

    public boolean isAdaptive = false;
    public int adaptivePercentageX = 100;
    public int adaptivePercentageY = 100;
    public int minMarginScreen = 0;

    public int screenHeight, screenWidth;

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.ScaleLayout, defStyle, 0);
        scaleX = a.getInt(Styleable.ScaleLayout_scale_x, 1);
        scaleY = a.getInt(Styleable.ScaleLayout_scale_y, 1);
        // Type 1 derives width from height, 2 chooses per measure pass, and 0 or any other value
        // derives height from width.
        scaleType = a.getInt(Styleable.ScaleLayout_scale_type, 0);
        isAdaptive = a.getBoolean(Styleable.ScaleLayout_is_adaptive, false);
        if (isAdaptive) {
            adaptivePercentageX = a.getInteger(Styleable.ScaleLayout_adaptive_percentage_x, 100);
            adaptivePercentageY = a.getInteger(Styleable.ScaleLayout_adaptive_percentage_y, 100);
            minMarginScreen = a.getDimensionPixelSize(Styleable.ScaleLayout_min_margin_screen, 0);

            // Only cached in adaptive mode, since only the adaptive clamp in onMeasure reads these
            // values.
            screenWidth = ScreenUtils.getScreenWidth(getContext());
            screenHeight = ScreenUtils.getScreenHeight(getContext());
        }

        a.recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isAdaptive && getContext() != null) {
            screenWidth = ScreenUtils.getScreenWidth(getContext());
            screenHeight = ScreenUtils.getScreenHeight(getContext());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        // scale type 2 picks 0 (derive height from width) or 1 (derive width from height)
        int effectiveScaleType = scaleType;
        if (scaleType == 2) {
            // Cross-multiplied ratio test: with 16:9, a height of 2000 and a width of 1080, 32000
            // > 9720, so height is derived from width.
            if (scaleX * heightSize > scaleY * widthSize) {
                effectiveScaleType = 0;
            } else {
                effectiveScaleType = 1;
            }
        }

        if (effectiveScaleType == 1) {
            widthSize = scaleX * heightSize / scaleY;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
        } else {
            // Integer division truncates: with 16:9 and a width of 1080, height becomes 9*1080/16
            // = 607. The derived side is always forced EXACTLY, whatever mode the parent offered.
            heightSize = scaleY * widthSize / scaleX;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
        }

        // The test runs on the derived sizes and compares width with screenHeight and height with
        // screenWidth.
        if (isAdaptive && (widthSize >= screenHeight || heightSize >= screenWidth)) {
            // scale again with width and height for adaptive
            int toWidth = Math.min(adaptivePercentageX * widthSize / 100, screenHeight - minMarginScreen);
            if (widthSize != toWidth) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(toWidth, View.MeasureSpec.EXACTLY);
            }

            // Clamped the same way: the percentage of the height, capped at screenWidth less the
            // margin.
            int toHeight = Math.min(adaptivePercentageY * heightSize / 100, screenWidth - minMarginScreen);
            if (heightSize != toHeight) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(toHeight, View.MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
