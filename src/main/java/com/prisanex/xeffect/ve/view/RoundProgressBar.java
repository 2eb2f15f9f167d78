/*
 * Draws a ring in two passes, a dark-grey full circle as the track and then an arc over it whose
 * sweep follows progress; setProgress stores the value and asks for a redraw.
 */
package com.prisanex.xeffect.ve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The export's progress (0 to 100) as a ring that closes clockwise from the top. */
public class RoundProgressBar extends View {

    public int progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 6 dp, turned into pixels by the screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#F92BFF"));
        // -90 degrees is the top; each unit sweeps 3.6 degrees, so 25 draws a quarter ring and 100
        // the full circle. Values outside 0 to 100 are drawn as they are.
        canvas.drawArc(oval, -90, progress * 3.6F, false, paint);
    }
}
