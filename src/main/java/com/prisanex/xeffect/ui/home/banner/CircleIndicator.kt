/*
 * Draws a ViewPager page indicator as a row of rounded dots, in which the current page is a wider
 * pill. initAttributes turns the CircleIndicator attributes, or dp defaults, into sizes, colours
 * and two fill paints. setupWithViewPager reads the page count, sizes the layout params and
 * registers a listener that writes currentPosition and pageOffset, then invalidates. onDraw lays
 * out every dot from those two fields, and in scroll mode the pill narrows as the offset goes from
 * 0 to 1 while the next dot widens by the same amount.
 */
package com.prisanex.xeffect.ui.home.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.prisanex.xeffect.R

class CircleIndicator : LinearLayout {

    /** 圆点数量 */
    private var pageCount = 0
    /** 选中圆点的宽度 */
    private var dotWidth = 0f
    /** 圆点大小 */
    private var dotSize = 0f
    /** 圆点之间的间距 */
    private var dotSpacing = 0f
    /** 阴影半径 */
    private var shadowRadius = 0f
    /** 圆点画笔 */
    private lateinit var unselectedPaint: Paint
    /**
     * Used only for the dot at currentPosition, even while the next dot is widening.
     */
    private lateinit var selectedPaint: Paint
    /** 圆点界限 */
    private var dotRect: RectF = RectF()

    /** 页面偏移从0 -> 1 */
    private var pageOffset = 0f
    /** 当前滑动的位置 */
    private var currentPosition = 0
    /** 未选中色 */
    private var unselectedColor = 0xFFFFFFFF
    /** 选中色 */
    private var selectedColor = 0xFFFFFFFF
    /** 阴影色 */
    private var shadowColor = 0x88000000
    /** 动画模式 true 滚动模式 false 跳变模式 */
    private var scrollAnimated = true
    /** 是否有阴影 */
    private var hasShadow = true

    /** 创建圆点指示器
     * @param context context
     */
    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    /** 构造 */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    /** 构造 */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
    }

    /** 初始化属性 */
    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Defaults are set in pixels before the attributes are read, so getDimension falls back to
        // them; at density 2 they are 40, 20, 10 and 4 px.
        dotWidth = dpToPx(20f)
        dotSize = dpToPx(10f)
        dotSpacing = dpToPx(5f)
        shadowRadius = dpToPx(2f)
        // A LinearLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)

        // 获取属性（按 CircleIndicator 属性集中的下标读取）
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator, defStyleAttr, 0).apply {
            // Colours are held as Long because literals such as 0xFFFFFFFF do not fit in Int;
            // toInt keeps the same ARGB bits.
            selectedColor = getColor(2, selectedColor.toInt()).toLong()
            unselectedColor = getColor(8, unselectedColor.toInt()).toLong()
            shadowColor = getColor(4, shadowColor.toInt()).toLong()
            dotWidth = getDimension(3, dotWidth)
            dotSize = getDimension(6, dotSize)
            dotSpacing = getDimension(7, dotSpacing)
            shadowRadius = getDimension(5, shadowRadius)
            scrollAnimated = getBoolean(0, scrollAnimated)
            hasShadow = getBoolean(1, hasShadow)
        }
        array.recycle()

        // Older Android versions do not draw shadow layers on shapes under hardware acceleration,
        // so the view draws in software when shadows are on.
        if (hasShadow) setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        selectedPaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = selectedColor.toInt()
            style = Paint.Style.FILL
            // The shadow is shifted half its radius right and down, which is why
            // setupWithViewPager adds shadowRadius to both width and height.
            if (hasShadow) setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor.toInt())
        }
        unselectedPaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = unselectedColor.toInt()
            style = Paint.Style.FILL
            if (hasShadow) setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor.toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 处于编辑模式或没有页面时不绘制
        if (isInEditMode || pageCount == 0) return

        // Take dotSize 10, dotSpacing 5, dotWidth 20, four pages, currentPosition 1 and pageOffset
        // 0. The spans are then 0–10, 15–35, 40–50 and 55–65, so the current dot is the 20-wide
        // pill and every later dot is pushed right by dotWidth minus dotSize.
        for (i in 0 until pageCount) {
            val left =
                when {
                    i < currentPosition -> {
                        // 圆点铺满整个画布
                        (dotSize + dotSpacing) * i
                    }
                    i == currentPosition -> {
                        // 当前选中项目，变更为矩形
                        (dotSize + dotSpacing) * i
                    }
                    // In the same example, at pageOffset 0.5 the current dot spans 15–30 and this
                    // one 35–50, each 15 wide. At 1 they become 10 and 20 wide, the layout of
                    // currentPosition 2 at offset 0.
                    i == currentPosition + 1 -> {
                        // 下一个项目，当前矩形项目变更为圆点
                        (dotSize + dotSpacing) * (i - 1) + dotSize + dotSpacing + (1 - pageOffset) * (dotWidth - dotSize)
                    }
                    else -> {
                        // 剩余圆点，如果选中pos 后面的空格
                        dotWidth - dotSize + (dotSize + dotSpacing) * (i - 1) + dotSize + dotSpacing
                    }
                }
            val right =
                when {
                    i < currentPosition -> {
                        (dotSize + dotSpacing) * i + dotSize
                    }
                    i == currentPosition -> {
                        (dotSize + dotSpacing) * i + dotSize + (1 - pageOffset) * (dotWidth - dotSize)
                    }
                    i == currentPosition + 1 -> {
                        (dotSize + dotSpacing) * (i - 1) + dotSize + dotSpacing + dotWidth
                    }
                    else -> {
                        (dotSize + dotSpacing) * (i - 1) + dotSize + dotSpacing + dotWidth
                    }
                }
            val paint = if (i == currentPosition) selectedPaint else unselectedPaint

            dotRect.left = left
            dotRect.top = 0f
            dotRect.right = right
            dotRect.bottom = dotSize
            // A corner radius of half the height makes each end a semicircle, so a span exactly
            // dotSize wide draws as a circle.
            canvas.drawRoundRect(dotRect, dotSize / 2f, dotSize / 2f, paint)
        }
    }

    /** 初始化viewPage 需在viewPage设置适配器后调用
     * @param pager viewPager
     */
    fun setupWithViewPager(pager: ViewPager) {
        // The page count is read once, so the adapter must be set before this call and later count
        // changes are not seen; layoutParams must already exist.
        val adapter = pager.adapter ?: throw IllegalArgumentException("viewPager adapter not be null")
        pageCount = adapter.count
        if (hasShadow) {
            // Four pages with the sizes above give 20 + 3 × 15 = 65 px wide and 10 high, plus
            // shadowRadius on each when shadows are on.
            layoutParams.width = (dotWidth + (pageCount - 1) * (dotSpacing + dotSize) + shadowRadius).toInt()
            layoutParams.height = (dotSize + shadowRadius).toInt()
        } else {
            layoutParams.width = (dotWidth + (pageCount - 1) * (dotSpacing + dotSize)).toInt()
            layoutParams.height = dotSize.toInt()
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // position is the page at the left edge, and positionOffset runs from 0 to 1 toward
            // the next page.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // 如果是滚动模式
                if (scrollAnimated) {
                    currentPosition = position
                    pageOffset = positionOffset
                    invalidate()
                }
            }

            // In jump mode pageOffset stays 0, so the current dot is always drawn at full
            // dotWidth.
            override fun onPageSelected(position: Int) {
                // 如果是跳变模式
                if (!scrollAnimated) {
                    currentPosition = position
                    invalidate()
                }
            }
        })
    }

    /** 像素单位转换 */
    private fun dpToPx(dp: Float) = dp * context.resources.displayMetrics.density
}
