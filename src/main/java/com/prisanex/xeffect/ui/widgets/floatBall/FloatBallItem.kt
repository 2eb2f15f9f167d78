/*
 * A vertical LinearLayout that inflates float_ball_item into itself and shows a task name and a
 * reward. Child lookups go through a lazily created id-to-view map, so findViewById runs once per
 * id that is found.
 */
package com.prisanex.xeffect.ui.widgets.floatBall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prisanex.xeffect.R

/**
 * @see R.layout.float_ball_item
 */
class FloatBallItem : LinearLayout {
    private var viewCache: HashMap<Int, View>? = null
    constructor(context: Context?) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout(context)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateLayout(context)
    }

    /**
     * With a null context nothing is inflated, and setTaskInfo then finds no TextViews to cast.
     */
    private fun inflateLayout(context: Context?) {
        context?.let {
            View.inflate(it, R.layout.float_ball_item, this)
            orientation = VERTICAL
        }
    }

    fun setTaskInfo(taskName: String, reward: String?) {
        (findCachedView(R.id.float_ball_tv_name) as TextView).run {
            // Drops the last underscore and what follows: "daily_sign_3" becomes "daily_sign"; a
            // name without an underscore is unchanged.
            text = if (taskName.contains("_")) taskName.substring(0, taskName.lastIndexOf("_")) else taskName
        }
        (findCachedView(R.id.float_ball_tv_reward) as TextView).run {
            // A null reward shows just "+".
            text = String.format("+%s", reward ?: "")
        }
    }

    private fun findCachedView(id: Int): View? {
        viewCache = viewCache ?: hashMapOf()
        var v = viewCache?.get(id)
        // A missing id stores null, which reads back as absent, so it is searched again on the
        // next call.
        if (v == null) {
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        return v
    }
}
