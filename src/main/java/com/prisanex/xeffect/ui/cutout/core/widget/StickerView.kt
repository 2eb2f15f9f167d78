/*
 * Image view that keeps a list of stickers drawn over its image and edits them by touch. setBitmap
 * adds a sticker and selects it; onDraw paints each sticker through its matrix and, for the
 * selected one, a rotated frame with delete and scale handles. onTouchEvent picks editMode on
 * ACTION_DOWN from what was hit, then ACTION_MOVE drags, or scales and rotates around the sticker
 * centre, by the finger's change since lastX and lastY, and ACTION_UP or ACTION_CANCEL clears the
 * mode. Each sticker's matrix and rectangles must move together, or frame, handles and hit areas
 * drift away from the image.
 */
package com.prisanex.xeffect.ui.cutout.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.prisanex.xeffect.R
import shared.app.main.ui.cutout.result.sticker.Sticker
import java.util.LinkedList
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class StickerView : AppCompatImageView {
    /**
     * 0: none
     * 1: move
     * 2: delete
     * 3: scale and rotate
     */
    var editMode = 0
    /**
     * At most one sticker is selected; selectSticker clears the flag on the previous one.
     */
    var selectedSticker: Sticker? = null
    /**
     * Touch point of the last handled event; moves apply the difference from it, then reset it.
     */
    var lastX = 0f
    var lastY = 0f
    /**
     * List order is drawing order, so later stickers are painted on top.
     */
    val stickers = LinkedList<Sticker>()

    /**
     * Reused on every hit test to hold the touch point mapped into the sticker's unrotated frame.
     */
    val tmpPoint = Point()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr, defStyle
    ) {
        initView()
    }

    fun initView() {
        editMode = 0

        super.setClickable(true)
        // The view's own click is turned into the list callback set through the overload below,
        // which receives the live sticker list.
        super.setOnClickListener {
            getOnClickListener()?.invoke(stickers)
        }
    }

    private var onClickCallback: ((MutableList<Sticker>) -> Unit)? = null
    fun setOnClickListener(cb: ((MutableList<Sticker>) -> Unit)?) {
        this.onClickCallback = cb
    }

    fun getOnClickListener() = onClickCallback

    private var stickerChangeCallback: ((MutableList<Sticker>) -> Unit)? = null
    fun setStickerChangeListener(cb: ((MutableList<Sticker>) -> Unit)?) {
        this.stickerChangeCallback = cb
    }

    fun getStickerChangeListener() = stickerChangeCallback

    fun getStickerCount(): Int {
        return this.stickers.size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (sticker in stickers) {
            sticker.image?.also { image ->
                sticker.matrix?.also { matrix ->
                    canvas.drawBitmap(image, matrix, null)
                }
            }
            // The rotation applied for the frame stays in effect until restore, so both handle
            // icons are drawn rotated too; it is only applied when bounds is set.
            if (sticker.selected) {
                canvas.save()
                sticker.bounds?.also { rect ->
                    val rotation = sticker.rotation
                    canvas.rotate(rotation, rect.centerX(), rect.centerY())
                    canvas.drawRect(rect, sticker.paint)
                }
                sticker.deleteIconRect?.also { deleteRect ->
                    canvas.drawBitmap(
                        sticker.deleteIcon, sticker.iconSrcRect, deleteRect, null
                    )
                }
                sticker.scaleIconRect?.also { scaleRect ->
                    canvas.drawBitmap(
                        sticker.scaleIcon, sticker.iconSrcRect, scaleRect, null
                    )
                }
                canvas.restore()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        val x = event.getX()
        val y = event.getY()
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                // Every sticker is checked and later matches overwrite earlier ones, so the
                // topmost hit sticker and its mode win; a later body hit can turn mode 2 into 1,
                // and then nothing is deleted.
                var touchedDeleteSticer: Sticker? = null
                for (sticker in stickers) {
                    if (sticker.selected && sticker.deleteRect!!.contains(x, y)) {
                        editMode = 2
                        touchedDeleteSticer = sticker
                        continue
                    }
                    if (sticker.selected && sticker.scaleRect!!.contains(x, y)) {
                        selectSticker(sticker)
                        editMode = 3
                        lastX = x
                        lastY = y
                        continue
                    }

                    //点中Sticker
                    tmpPoint.set(x.toInt(), y.toInt())
                    val p = tmpPoint
                    val rect = sticker.bounds!!
                    val cx = rect.centerX()
                    val cy = rect.centerY()
                    // Rotates the touch point by minus the sticker's rotation around the bounds
                    // centre so it can be tested against the unrotated bounds. Example: rotation
                    // 90, centre (100,100), touch (100,150) gives dx 0, dy 50, cos 0, sin -1 and
                    // the point (150,100).
                    run {
                        val dx = p.x - cx
                        val dy = p.y - cy
                        val angle: Float = (-sticker.rotation).toFloat()
                        val cos = Math.cos(Math.toRadians(angle.toDouble())).toFloat()
                        val sin = Math.sin(Math.toRadians(angle.toDouble())).toFloat()
                        // This indexed assignment calls Point.set(x, y).
                        p[(cx + dx * cos - dy * sin).toInt()] =
                            (dx * sin + (dy * cos + cy)).toInt()
                    }
                    val contains = sticker.bounds!!.contains(p.x.toFloat(), p.y.toFloat())
                    if (contains) {
                        selectSticker(sticker)
                        editMode = 1
                        lastX = x
                        lastY = y
                    }
                }
                // A tap that hits no handle and no sticker clears the selection.
                if (selectedSticker != null && editMode == 0) {
                    selectedSticker!!.selected = false
                    selectedSticker = null
                    invalidate()
                } else {
                    touchedDeleteSticer?.let {
                        // Deletion happens only if the mode is still 2 after the loop; returning
                        // false from ACTION_DOWN means this view gets no more events of that
                        // gesture.
                        if (editMode == 2) {
                            stickers.remove(touchedDeleteSticer)

                            editMode = 0

                            invalidate()

                            stickerChangeCallback?.invoke(stickers)
                            return false
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY
                if (editMode == 1) {
                    val sticker = selectedSticker
                    if (sticker != null) {
                        // The matrix and all six rectangles move by the same delta so image, frame
                        // and hit areas stay aligned.
                        sticker.matrix!!.postTranslate(dx, dy)
                        sticker.originalRect!!.offset(dx, dy)
                        sticker.bounds!!.offset(dx, dy)
                        sticker.deleteIconRect!!.offset(dx, dy)
                        sticker.scaleIconRect!!.offset(dx, dy)
                        sticker.scaleRect!!.offset(dx, dy)
                        sticker.deleteRect!!.offset(dx, dy)
                        this.invalidate()
                    }
                    lastX = x
                    lastY = y
                } else if (editMode == 3) {
                    val selectedSticker = selectedSticker
                    if (selectedSticker != null) {
                        val rect = selectedSticker.originalRect!!
                        val cx = rect.centerX()
                        val cy = rect.centerY()
                        val scaleRect = selectedSticker.scaleRect!!
                        val scx = scaleRect.centerX()
                        val scy = scaleRect.centerY()
                        // ox,oy is the scale handle's offset from the centre and toX,toY where the
                        // finger moves it; their length ratio is the scale step. Example: handle
                        // 100 px right of the centre dragged 10 px right gives ratio 110/100 =
                        // 1.1.
                        val ox = scx - cx
                        val oy = scy - cy
                        val toX = scx + dx - cx
                        val toY = scy + dy - cy
                        val oLength = sqrt(ox * ox + oy * oy.toDouble()).toFloat()
                        val toLength = sqrt(toX * toX + toY * toY.toDouble()).toFloat()
                        val ratio = toLength / oLength
                        // Too small a result skips this step but still moves lastX and lastY, so
                        // the drag continues from the current point.
                        if (rect.width() * ratio / selectedSticker.baseScale < 0.15f) {
                            this.invalidate()
                            lastX = x
                            lastY = y
                            return false
                        }
                        selectedSticker.matrix!!.postScale(ratio, ratio, rect.centerX(), rect.centerY())
                        // Grows or shrinks the rectangle by the same ratio around its centre:
                        // width 200 at ratio 1.1 gives rW -20, so left moves 10 left and right 10
                        // right, width 220.
                        val rW = rect.width() - rect.width() * ratio
                        val rH = rect.height() - rect.height() * ratio
                        rect.left += rW / 2
                        rect.top += rH / 2
                        rect.right -= rW / 2
                        rect.bottom -= rH / 2
                        val bounds = selectedSticker.bounds!!
                        // This indexed assignment calls RectF.set(left, top, right, bottom),
                        // copying the scaled rectangle into bounds.
                        bounds[rect.left, rect.top, rect.right] = rect.bottom
                        selectedSticker.updateRects()
                        // The handle rectangles are reset to the unrotated corners, their top-left
                        // 30 px above and left of the corner; the rotation step below then turns
                        // them by the full accumulated rotation.
                        selectedSticker.scaleIconRect!!.offsetTo(
                            selectedSticker.bounds!!.right - 30f,
                            selectedSticker.bounds!!.bottom - 30f
                        )
                        selectedSticker.deleteIconRect!!.offsetTo(
                            selectedSticker.bounds!!.left - 30f,
                            selectedSticker.bounds!!.top - 30f
                        )
                        selectedSticker.scaleRect!!.offsetTo(
                            selectedSticker.bounds!!.right - 30f,
                            selectedSticker.bounds!!.bottom - 30f
                        )
                        selectedSticker.deleteRect!!.offsetTo(
                            selectedSticker.bounds!!.left - 30f,
                            selectedSticker.bounds!!.top - 30f
                        )
                        // The sign of the cross product gives the turning direction; with y
                        // pointing down, positive means clockwise on screen, the same direction as
                        // a positive matrix or canvas rotation. Example: ox 100, oy 0 moved to toX
                        // 100, toY 10 gives +1 and an angle near 5.7 degrees.
                        val sign = if (ox * toY - toX * oy > 0) 1 else -1
                        // Float rounding can push this slightly outside [-1, 1], where acos
                        // returns NaN, so it is clamped into that range.
                        val cosfi = ((ox * toX + oy * toY).toDouble() / (oLength * toLength)).coerceIn(-1.0, 1.0)
                        // Rotate only when the cosine is a valid value
                        if (!(cosfi > 1 || cosfi < -1)) {
                            var fi = Math.toDegrees(
                                Math.acos(cosfi).toDouble()
                            ).toFloat()
                            val dstAngle = fi * sign
                            // The accumulated rotation is what onDraw and the ACTION_DOWN hit test
                            // use for this sticker.
                            selectedSticker.rotation += dstAngle
                            selectedSticker.matrix!!.postRotate(
                                dstAngle, selectedSticker.originalRect!!.centerX(),
                                selectedSticker.originalRect!!.centerY()
                            )
                            val scx0 = selectedSticker.scaleRect!!.centerX()
                            val scy0 = selectedSticker.scaleRect!!.centerY()
                            // Turns the handle centre by the total rotation around the sticker
                            // centre and moves the rectangle there; the delete handle below gets
                            // the same treatment.
                            run {
                                val rx =
                                    selectedSticker.originalRect!!.centerX()
                                val ry =
                                    selectedSticker.originalRect!!.centerY()
                                val dx0 = scx0 - rx
                                val dy0 = scy0 - ry
                                val angle = selectedSticker.rotation
                                val cos = cos(Math.toRadians(angle.toDouble())).toFloat()
                                val sin = sin(Math.toRadians(angle.toDouble())).toFloat()
                                val ox0 = (rx + dx0 * cos - dy0 * sin)
                                val oy0 = (dx0 * sin + (dy0 * cos + ry))
                                selectedSticker.scaleRect!!.offset(ox0 - scx0, oy0 - scy0)
                            }
                            val dcx0 = selectedSticker.deleteRect!!.centerX()
                            val dcy0 = selectedSticker.deleteRect!!.centerY()
                            run {
                                val rx =
                                    selectedSticker.originalRect!!.centerX()
                                val ry =
                                    selectedSticker.originalRect!!.centerY()
                                val dx0 = dcx0 - rx
                                val dy0 = dcy0 - ry
                                val angle = selectedSticker.rotation
                                val cos = cos(Math.toRadians(angle.toDouble())).toFloat()
                                val sin = sin(Math.toRadians(angle.toDouble())).toFloat()
                                val ox0 = (rx + dx0 * cos - dy0 * sin)
                                val oy0 = (dx0 * sin + (dy0 * cos + ry))
                                selectedSticker.deleteRect!!.offset(ox0 - dcx0, oy0 - dcy0)
                            }
                        }
                        this.invalidate()
                    }
                    lastX = x
                    lastY = y
                }
                return false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Only the mode is cleared; the sticker stays selected so its handles remain
                // visible.
                editMode = 0
            }
        }
        // Returning true from ACTION_DOWN makes this view receive the rest of the gesture.
        return true
    }

    /** Leaves editing before the view is drawn into a picture: no mode, no sticker selected. */
    fun prepareSave() {
        editMode = 0
        selectedSticker?.selected = false
        selectedSticker = null
        invalidate()
    }

    /**
     * Adds [bitmap] (the cut-out person) as a new sticker, scaled down to fit the view and centred,
     * selects it and tells the change listener.
     */
    fun setBitmap(bitmap: Bitmap) {
        // Scale factor never above 1: a 1080x1920 view with a 2160x1000 bitmap gives min(1, 0.5,
        // 1.92) = 0.5, an image of 1080x500. Before layout, when the view has no size, the bitmap
        // is used unscaled.
        val fit = if (width > 0 && height > 0) minOf(1f, width.toFloat() / bitmap.width, height.toFloat() / bitmap.height) else 1f
        val image = if (fit < 1f) Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * fit).toInt().coerceAtLeast(1), (bitmap.height * fit).toInt().coerceAtLeast(1), true
        ) else bitmap
        // Both handle icons are rendered as square bitmaps of HANDLE pixels.
        val handle = Sticker.HANDLE.toInt()
        val sticker = Sticker(
            image,
            ContextCompat.getDrawable(context, R.drawable.cutout_sticker_delete)!!.toBitmap(handle, handle),
            ContextCompat.getDrawable(context, R.drawable.cutout_sticker_scale)!!.toBitmap(handle, handle)
        )
        // Centres the image in the view by moving the matrix and rectangles by the same offset;
        // with width 0 before layout the offset is negative, placing the image centre at the
        // view's top-left corner.
        val dx = (width - image.width) / 2f
        val dy = (height - image.height) / 2f
        sticker.matrix!!.postTranslate(dx, dy)
        sticker.bounds!!.offset(dx, dy)
        sticker.originalRect!!.offset(dx, dy)
        sticker.updateRects()
        stickers.add(sticker)
        selectSticker(sticker)
        invalidate()
        stickerChangeCallback?.invoke(stickers)
    }

    // 鼠标触摸 设置待操作的档期贴图
    fun selectSticker(sticker: Sticker) {
        selectedSticker?.selected = false
        this.selectedSticker = sticker
        sticker.selected = true
    }
}
