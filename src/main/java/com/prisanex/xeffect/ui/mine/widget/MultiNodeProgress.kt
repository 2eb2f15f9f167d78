/*
 * Draws a horizontal row of nodeCount round nodes joined by a line, with a numbered label under
 * each node. Nodes up to currentIndex use the active drawable, and the rest use the inactive
 * drawable shrunk inside the node bounds. onMeasure writes the node positions into the nodes list
 * and onDraw reads them, so positions stay at zero until the first measure. setCurrentProgress
 * moves the index and redraws.
 */
package com.prisanex.xeffect.ui.mine.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.prisanex.xeffect.R

/**
 *功能描述：多节点的进度条
 *
 */


open class MultiNodeProgress : View {

    private val nodeCount: Int  //节点的总数量
    private val nodeRadius: Int  //每个节点的半径
    private val innerInset: Int  //内外圆环之间的padding
    private val activeDrawable: Drawable?  //激活态圆环
    private val inactiveDrawable: Drawable?  //未激活态圆环
    private val activeColor: Int  //激活色
    private val inactiveColor: Int  //未激活色
    /**
     * Starts at the attribute value, which defaults to -1 so that no node is active. Only
     * setCurrentProgress changes it, and only to a value from 0 to nodeCount-1.
     */
    private var currentIndex: Int //当前进行中的节点

    private var strokeWidth = 5
    private var paint: Paint = Paint()
    /**
     * Set in onMeasure. The end of the line and the position of the last node both come from it.
     */
    var viewWidth = 0
    /**
     * Holds one entry per node, created in the constructor. onMeasure updates each Point in place.
     */
    var nodes = ArrayList<Node>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        val ta = context.obtainStyledAttributes(attrs, R.styleable.MultiNodeProgress)
        nodeCount = ta.getInteger(2, 1)
        nodeRadius = ta.getDimensionPixelSize(3, 10)
        // With the default equal to nodeRadius, innerNodeSize in onDraw becomes 0, so inactive
        // nodes fill their full bounds unless an inset is given.
        innerInset =
            ta.getDimensionPixelSize(5, nodeRadius)
        activeDrawable = ta.getDrawable(8)
        inactiveDrawable = ta.getDrawable(6)
        activeColor = ta.getColor(
            7,
            Color.BLUE
        )
        inactiveColor = ta.getColor(4, Color.WHITE)
        currentIndex = ta.getInt(
            0,
            -1
        )
        strokeWidth =
            ta.getDimensionPixelSize(1, 5)
        ta.recycle()

        paint.color = activeColor
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        // The text size is 12sp rounded to whole pixels. For example, scaledDensity 2.0 gives
        // 24.5, which truncates to 24.
        paint.textSize = (0.5f + 12.0f * context.resources.displayMetrics.scaledDensity).toInt()
            .toFloat()

        for (i in 0 until nodeCount) {
            nodes.add(Node(Point(0, 0)))
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.strokeWidth = strokeWidth.toFloat()
        // onMeasure gives every node y 0, so y is 0 in both cases and baseLine is the vertical
        // center of the nodes.
        val y = if (currentIndex > 0) nodes[currentIndex].point.y else 0

        val baseLine = y + nodeRadius.toFloat()
        //划线
        if (currentIndex > 0) {
            // The active part runs from the first node's center to the current node's center. The
            // inactive part runs on to viewWidth-nodeRadius, the last node's center. At index 0
            // the active part would have zero length, so only the inactive line is drawn.
            paint.color = activeColor
            canvas.drawLine(
                nodeRadius.toFloat(),
                baseLine,
                (nodes[currentIndex].point.x + nodeRadius).toFloat(),
                baseLine,
                paint
            )
            paint.color = inactiveColor
            canvas.drawLine(
                (nodes[currentIndex].point.x + nodeRadius).toFloat(),
                baseLine,
                (viewWidth - nodeRadius).toFloat(),
                baseLine,
                paint
            )
        } else {
            paint.color = inactiveColor
            canvas.drawLine(
                nodeRadius.toFloat(),
                baseLine,
                (viewWidth - nodeRadius).toFloat(),
                baseLine,
                paint
            )
        }

        //画圆环
        val innerNodeSize = nodeRadius - innerInset
        val resNodeNumResId = R.string.sign_in_continuous_day
        val resNodeNumLabel = context.getString(resNodeNumResId)
        for ((i, node) in nodes.withIndex()) {
            val p = node.point
            val nodeLeft = p.x
            val nodeTop = p.y
            val nodeRight = nodeLeft + nodeRadius * 2
            val nodeBottom = nodeTop + nodeRadius * 2
            // With currentIndex -1 every node is drawn inactive. Both drawables must be set
            // through attributes, or this throws.
            if (i <= currentIndex) {
                activeDrawable!!.setBounds(
                    nodeLeft,
                    nodeTop,
                    nodeRight,
                    nodeBottom
                )
                activeDrawable.draw(canvas)
            } else {
                inactiveDrawable!!.setBounds(
                    nodeLeft + innerNodeSize,
                    nodeTop + innerNodeSize,
                    nodeRight - innerNodeSize,
                    nodeBottom - innerNodeSize
                )
                inactiveDrawable.draw(canvas)
            }
            //画第几天的文字
            val nodeNumLabel = resNodeNumLabel.format(i + 1)
            val textWidth: Float = paint.measureText(nodeNumLabel)
            val offsetX = nodeRadius - textWidth / 2F + nodeLeft
            val offsetY = nodeBottom + paint.fontSpacing
            canvas.drawText(nodeNumLabel, offsetX, offsetY, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (heightMode != MeasureSpec.EXACTLY) {
            // The height covers the node diameter, one text line and 20px. For example, radius 10
            // and fontSpacing 28 give 68.
            val contentHeight = (nodeRadius * 2f + paint.fontSpacing + 20).toInt()
            heightSize = contentHeight
        }

        setMeasuredDimension(widthMeasureSpec, heightSize)

        viewWidth = measuredWidth.toFloat().toInt()
        // Worked example: width 300, 4 nodes, radius 10 give a spacing of 100 and x values 0, 90,
        // 190 and 280. Inner nodes center on each multiple of 100, and the last node ends at 300.
        val averageSpace = viewWidth.toFloat() / (nodeCount - 1)
        for (i in 0 until nodeCount) {
            val p = nodes[i].point
            val x = if (i == 0) {
                i * averageSpace.toInt()
            } else {
                i * averageSpace.toInt() - if (i == nodeCount - 1) nodeRadius * 2 else nodeRadius
            }
            p.set(x, 0)
        }
    }

    /**
     * A value outside 0 to nodeCount-1 is ignored and causes no redraw.
     */
    fun setCurrentProgress(progress: Int) {
        val cnt = nodeCount
        if (progress in 0 until cnt) {
            currentIndex = progress
            invalidate()
        }
    }

    /**
     * Wraps a mutable Point, so onMeasure can move a node without replacing it.
     */
    data class Node(val point: Point)
}
