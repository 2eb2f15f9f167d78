/*
 * Draws a scaled-down preview of one asset group at the height its parent gives, with a numbered
 * badge in the top-right corner and a coloured frame while selected. setAssetGroup attaches the
 * group, sets the group's hostView to this view and requests a redraw. onMeasure derives the width
 * from the group's aspect ratio and computes the scale and the badge and frame rectangles that
 * onDraw then uses. With no group attached, the view measures to zero and draws nothing.
 */
package com.prisanex.xeffect.ve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.prisanex.xeffect.R;

import lib.app.core.ve.template.AssetGroup;
import lib.app.core.ve.template.GroupSize;

public class GroupThumbView extends View {
    public AssetGroup assetGroup;

    public TextPaint textPaint;

    public float scale;

    public Rect badgeRect;
    public Paint badgePaint;
    public int badgeSize;

    public int highlightColor;
    public Rect highlightRect;
    public int padding;

    public GroupThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, metrics);
        textPaint.setTextSize(textSize);
        badgeRect = new Rect();
        badgeSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, metrics);

        highlightColor = Color.parseColor("#F92BFF");
        badgePaint = new Paint();
        badgePaint.setColor(highlightColor);


        // The frame's thickness: while selected, the colour fills everything outside
        // highlightRect, which is inset by this amount on each side.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        highlightRect = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (assetGroup == null) {
            setMeasuredDimension(0, 0);
            return;
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);

        GroupSize size = assetGroup.getSize();
        // The width keeps the group's aspect ratio at the given height; for example, a 720×1280
        // group at 160 px tall gives 720*160/1280 = 90 px wide and a scale of 0.125. Integer
        // division truncates the width.
        int viewWidth = size.width * height / size.height;
        scale = ((float) height) / size.height;
        setMeasuredDimension(viewWidth,height);

        badgeRect.set(viewWidth - badgeSize, 0, viewWidth, badgeSize);
        highlightRect.set(padding, padding, viewWidth - padding, height - padding);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assetGroup == null) {
            return;
        }

        canvas.save();
        // The group draws in its own coordinates, so scaling from the origin fits it to the
        // measured size; save and restore keep the scale off the frame and badge drawn afterwards.
        canvas.scale(scale, scale);
        assetGroup.draw(canvas);
        canvas.restore();

        if (isSelected()) {
            canvas.save();
            // DIFFERENCE limits drawing to the area outside highlightRect, so drawColor paints
            // only a border one padding wide.
            canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
            canvas.drawColor(highlightColor);
            canvas.restore();
        }

        // The badge shows the asset index of the group's first item, or 0 for an empty group.
        String index = String.valueOf(assetGroup.items.size() > 0 ? assetGroup.items.get(0).asset.index : 0);
        float textWidth = textPaint.measureText(index);
        float top = textPaint.ascent();
        float bottom = textPaint.descent();
        // Ascent is negative, so the sum is twice the offset from the baseline to the glyph
        // centre; subtracting it centres the text vertically. For a 42 px badge with ascent -30
        // and descent 8, the sum is -22 and the baseline lands 32 px down.
        float textHeight = top + bottom;

        textPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(badgeRect, badgePaint);
        canvas.drawText(index,
                badgeRect.left + (badgeRect.width() - textWidth) / 2,
                badgeRect.top + (badgeRect.height() - textHeight)/ 2,
                textPaint);
    }

    public void setAssetGroup(AssetGroup assetGroup) {
        this.assetGroup = assetGroup;
        assetGroup.hostView = this;
        invalidate();
    }
}
