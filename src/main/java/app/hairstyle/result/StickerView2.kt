/*
 * Draws a hair style sticker over the result picture and lets the user drag it. Setting
 * imageBitamp sizes the sticker from the hair style's anchors, the first face and the picture's
 * fitted width. Drawing and hit testing share one matrix, so a touch hits exactly what is drawn.
 * hairStylePointBean, faceData, currentShowImg and a laid-out viewGroup must be in place before
 * imageBitamp for the face-based size.
 */
package app.hairstyle.result

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.face.sdk.FaceInfo
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A hair style sticker laid over the result picture, filling its parent ([viewGroup]). The sticker
 * is drawn centred on [stickerOffset] (parent coordinates), turned by [mDegree] and scaled by
 * [mStickerScale]; while [editable] it can be dragged, and a touch on it selects it
 * ([mIsClickSticker], shown with a frame).
 */
class StickerView2(context: Context?) : View(context) {
    var editable = true
    var mIsClickSticker = false
    /** Set when the page closes: the sticker is no longer drawn. */
    var isReleased = false
        set(value) {
            field = value
            invalidate()
        }
    var viewGroup: ViewGroup? = null
    val parentView: View? get() = viewGroup
    var originalImageView: ImageView? = null
    /** The picture shown under the sticker, in the pixels the face was found in. */
    var currentShowImg: Bitmap? = null
    val sourceBitmap: Bitmap? get() = currentShowImg
    var hairStylePointBean: HairStylePointBean? = null
    var faceData: Array<FaceInfo>? = null
    /** Parent pixels per design unit of the hair style; set with the sticker picture. */
    var density: Float? = null
    var mStickerScale = 1f
    var mDegree = 0
    var stickerBitmap: Bitmap? = null
    val stickerOffset = PointF()

    /**
     * The sticker picture. The hair style is sized so that its anchor points span the first face's
     * width as shown; without a face or anchors it keeps the screen's density.
     */
    var imageBitamp: Bitmap? = null
        set(value) {
            field = value
            val bean = hairStylePointBean
            val face = faceData?.firstOrNull()
            val source = sourceBitmap
            // Unit = first face's location[0] × shown width ÷ source width ÷ anchor span. Example:
            // location[0] 300, a 2160-wide source shown at 1080, anchors 40 and 140: 300 × 1080 ÷
            // 2160 ÷ 100 = 1.5.
            val unit = if (bean != null && face != null && source != null && bean.x2 > bean.x1 && showWidth > 0) {
                face.location[0] * showWidth / source.width / (bean.x2 - bean.x1)
            } else {
                resources.displayMetrics.density
            }
            density = unit
            stickerBitmap = value?.let {
                // Design width times unit, e.g. 200 × 1.5 = 300 pixels. Without a bean the
                // picture's own width is kept, never below 1.
                val width = ((bean?.width?.toFloat() ?: it.width / unit) * unit).roundToInt().coerceAtLeast(1)
                // Height keeps the aspect ratio: a 400×600 picture scaled to 300 wide becomes 450
                // high.
                val height = (it.height.toFloat() * width / it.width).roundToInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(it, width, height, true)
            }
            invalidate()
        }

    /** The width of [sourceBitmap] fitted into the parent. */
    val showWidth: Int
        get() = fitted()?.let { (sourceBitmap!!.width * it).roundToInt() } ?: 0

    /** The height of [sourceBitmap] fitted into the parent. */
    val showHeight: Int
        get() = fitted()?.let { (sourceBitmap!!.height * it).roundToInt() } ?: 0

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val lastTouch = PointF()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun fitted(): Float? {
        val parent = parentView ?: return null
        val source = sourceBitmap ?: return null
        // Null until the parent has a width and the picture a size, which makes showWidth and
        // showHeight 0.
        if (source.width == 0 || source.height == 0 || parent.width == 0) return null
        // The smaller ratio fits the whole picture: parent 1080×1920 and picture 2160×2880 give
        // min(0.5, 0.667) = 0.5.
        return min(parent.width.toFloat() / source.width, parent.height.toFloat() / source.height)
    }

    /** The matrix drawing [stickerBitmap] in this view. */
    private fun stickerMatrix(bitmap: Bitmap) = Matrix().apply {
        // Centring first makes scale and rotation pivot on the sticker's centre before it moves to
        // stickerOffset.
        postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
        postScale(mStickerScale, mStickerScale)
        postRotate(mDegree.toFloat())
        postTranslate(stickerOffset.x, stickerOffset.y)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = stickerBitmap ?: return
        if (isReleased) return
        val matrix = stickerMatrix(bitmap)
        canvas.drawBitmap(bitmap, matrix, null)
        if (mIsClickSticker && editable) {
            canvas.save()
            // The frame goes through the same matrix, so it turns and scales with the sticker.
            canvas.concat(matrix)
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), framePaint)
            canvas.restore()
        }
    }

    private fun hits(x: Float, y: Float): Boolean {
        val bitmap = stickerBitmap ?: return false
        val inverse = Matrix()
        // A matrix that cannot be inverted, such as one with zero scale, counts as a miss.
        if (!stickerMatrix(bitmap).invert(inverse)) return false
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        // The touch is mapped back into the sticker's own pixels and tested against its unrotated
        // bounds.
        return RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()).contains(point[0], point[1])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch reach the views below.
        if (!editable || isReleased) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A touch beside the sticker goes on to the picture below, which deselects it.
                if (!hits(event.x, event.y)) return false
                mIsClickSticker = true
                lastTouch.set(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves the centre by the finger's step since the last event, leaving scale and
                // rotation as they are.
                stickerOffset.offset(event.x - lastTouch.x, event.y - lastTouch.y)
                lastTouch.set(event.x, event.y)
            }
        }
        invalidate()
        return true
    }
}
