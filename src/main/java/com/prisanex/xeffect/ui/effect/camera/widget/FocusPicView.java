/*
 * Paints a translucent white overlay on a transparent TextureView, leaving a hole shaped like an
 * avatar drawable that is centred in the view and shifted by x and y offsets. Redraws run through
 * a main-looper Handler: scheduleRedraw posts one message 16 ms ahead unless one is already
 * pending. handleMessage then locks the surface canvas, builds the cut-out in an offscreen mask
 * bitmap and frames it with four overlay rectangles. Redraws are requested when the surface
 * becomes available, on attach, on screen state changes and whenever setProgress stores a new
 * value. The Handler is created last in readAttributes, and scheduleRedraw depends on it.
 */
package com.prisanex.xeffect.ui.effect.camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.prisanex.xeffect.R;

import app.main.core.Styleables;
import app.main.core.ui.effect.camera.property.ProgressProperty;
import app.base.utils.view.DisplayUtils;
/**
 * Texture view that covers everything outside an avatar-shaped cut-out with a translucent overlay.
 */
public class FocusPicView extends TextureView implements Handler.Callback {

    private final static int DEFAULT_CROP_SIZE = 140;

    private static final int MSG_INVALIDATE = 999;

    private int pictureSize;
    private int strokeWidth;
    private int overlayColor;
    private int activeIndex;

    private Drawable avatarDrawable;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Handler frameHandler;

    private int xOffset;
    private int yOffset;

    private int glowRadius;
    private Canvas shaderCanvas;
    private Paint shaderPaint;
    private BitmapShader shader;
    private Bitmap shaderBitmap;

    private int scanRange;
    @NonNull
    private Float progress = 0F;
    @Nullable
    private ObjectAnimator scanAnimator;

    @Nullable
    private Drawable gridDrawable;
    @Nullable
    private Drawable radarDrawable;


    public FocusPicView(Context context) {
        this(context, null);
    }

    public FocusPicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public FocusPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.FocusPicView, defStyleAttr, 0);
        // Index 1 of the Styleables.FocusPicView array gives the y offset and index 0 the x
        // offset, both as dimension pixel sizes. Missing attributes leave the offsets at 0.
        if (a.hasValue(1)) {
            int yOffset = a.getDimensionPixelSize(1, 0);
            setYOffset(yOffset);
        }
        if (a.hasValue(0)) {
            int xOffset = a.getDimensionPixelSize(0, 0);
            setXOffset(xOffset);
        }

        a.recycle();

        // A non-opaque surface lets the cleared areas and the hole show whatever lies behind the
        // view.
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                    int height) {
                scheduleRedraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                    int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        setWillNotDraw(false);

        setBackground(null);

        pictureSize = DisplayUtils.dip2px(getContext().getApplicationContext(), DEFAULT_CROP_SIZE);
        strokeWidth = DisplayUtils.dip2px(getContext().getApplicationContext(), 2);

        // White at alpha 0xCC, about 80 percent coverage.
        overlayColor = Color.parseColor("#CCFFFFFF");

        activeIndex = -1;


        avatarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.predict_avatar_shape02);
        int drawWidth = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.6F);
        // The avatar is scaled to 60 percent of the screen width, keeping its aspect ratio. On a
        // 1080 px screen with a 300 by 400 intrinsic drawable, the bounds are 648 by 864.
        int drawHeight =
                (int) ((float) drawWidth / avatarDrawable.getIntrinsicWidth() * avatarDrawable
                        .getIntrinsicHeight());
        avatarDrawable.setBounds(0, 0, drawWidth, drawHeight);
        // The mask bitmap matches the avatar bounds exactly, so it can be drawn straight into the
        // cut-out rectangle.
        maskBitmap = Bitmap.createBitmap(avatarDrawable.getBounds().width(),
                avatarDrawable.getBounds().height(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        setWillNotDraw(false);

        glowRadius = DisplayUtils.dip2px(getContext().getApplicationContext(), DEFAULT_CROP_SIZE);

        gridDrawable = ContextCompat.getDrawable(getContext(), R.drawable.camera_pic_scan_grid);
        radarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.camera_pic_scan_radar);

        gridDrawable.setBounds(0, 0, gridDrawable.getIntrinsicWidth(),
                gridDrawable.getIntrinsicHeight());
        radarDrawable.setBounds(0, 0, radarDrawable.getIntrinsicWidth(),
                radarDrawable.getIntrinsicHeight());


        // The animator below runs progress from 0 to this sum plus 10, linearly over 1.5 s,
        // restarting forever.
        scanRange = radarDrawable.getIntrinsicHeight() + gridDrawable.getIntrinsicHeight();

        shaderCanvas = new Canvas();

        // Progress animator driven through the "progress" property.
        scanAnimator = ObjectAnimator
                .ofFloat(this, new ProgressProperty(
                                this, Float.class, "progress"),
                        0F, scanRange + 10F);
        scanAnimator.setDuration(1500);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimator.setRepeatMode(ObjectAnimator.RESTART);

        // Setup the shader.
        if (shaderBitmap == null) {
            // A square of side twice glowRadius, which is 140 dp, wrapped in a clamping
            // BitmapShader.
            shaderBitmap =
                    Bitmap.createBitmap(glowRadius * 2, glowRadius * 2, Bitmap.Config.ARGB_8888);

            shaderCanvas.setBitmap(shaderBitmap);

            shaderPaint = new Paint();
            shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint.setShader(shader);
            shaderPaint.setStyle(Paint.Style.FILL);
        }

        // Built on the main looper with this view as callback, so handleMessage and all surface
        // drawing run on the UI thread.
        frameHandler = new Handler(Looper.getMainLooper(), this);
    }

    private void scheduleRedraw() {
        // Queue a redraw unless one is already pending.
        if (!frameHandler.hasMessages(999)) {
            Message msg = Message.obtain(frameHandler, 999,
                    progress.intValue());
            // Waiting about one 60 Hz frame lets several setProgress calls in a burst share a
            // single draw.
            frameHandler.sendMessageDelayed(msg, 16L);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != MSG_INVALIDATE) {
            return false;
        }

        Canvas canvas;
        // lockCanvas yields null while no surface is available; the message is still counted as
        // handled, and onSurfaceTextureAvailable triggers the next redraw.
        if ((canvas = lockCanvas()) == null) {
            return true;
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint maskPaint = new Paint();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The avatar is drawn into the cleared mask. Then XOR with the opaque overlay colour makes
        // the avatar's opaque pixels transparent and fills its empty pixels with the colour. Soft
        // edges blend between the two.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        avatarDrawable.draw(maskCanvas);
        int alpha = Color.alpha(overlayColor);
        // The alpha is stripped before the XOR because a translucent source would leave the avatar
        // partly covered instead of fully clear. The alpha is applied afterwards through the
        // paint.
        int pureColor =
                Color.rgb(Color.red(overlayColor), Color.green(overlayColor),
                        Color.blue(overlayColor));
        maskCanvas.drawColor(pureColor, PorterDuff.Mode.XOR);

        maskPaint.reset();
        maskPaint.setAlpha(alpha);


        // The cut-out is centred and then shifted. In a 1080 by 1920 view with a 648 by 864 avatar
        // and a y offset of -100, left is 216 and top is 528 - 100 = 428.
        int left = ((getWidth() - avatarDrawable.getBounds().width()) / 2) + xOffset;
        int top = ((getHeight() - avatarDrawable.getBounds().height()) / 2) + yOffset;
        int right = left + avatarDrawable.getBounds().width();
        int bottom = top + avatarDrawable.getBounds().height();

        maskPaint.reset();
        maskPaint.setColor(overlayColor);
        // The top band, the side strips beside the cut-out rows and the bottom band together cover
        // everything outside the cut-out rectangle.
        canvas.drawRect(0, 0, getWidth(), top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, getWidth(), bottom, maskPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), maskPaint);

        maskPaint.reset();
        maskPaint.setAlpha(alpha);
        // The mask covers the cut-out rectangle at the same alpha as the bands, so the overlay
        // looks uniform with only the avatar shape left clear.
        canvas.drawBitmap(maskBitmap, left, top, maskPaint);

        int maskCanvasSaveCount = canvas.save();
        canvas.translate(left, top);
        canvas.restoreToCount(maskCanvasSaveCount);

        unlockCanvasAndPost(canvas);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        scheduleRedraw();

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinitely repeating animator, so it no longer drives progress after the view
        // leaves the window.
        scanAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        scheduleRedraw();
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    @NonNull
    public Float getProgress() {
        return progress;
    }


    /**
     * Non-null; the stored value is only read when the next redraw message is queued.
     */
    public void setProgress(@NonNull Float progress) {
        this.progress = progress;
        scheduleRedraw();
    }

}
