/*
 * Inflates a recommended-task row, fills its reward and name text from XML attributes, and
 * forwards taps on the whole row to the onClick lambda.
 */
package com.nordelor.libcoolmoney.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nordelor.libcoolmoney.R

class RecommendItemView : ConstraintLayout {
    /**
     * Read at tap time, so it can be set or replaced after construction; while it is null, taps do
     * nothing.
     */
    var onClick: (() -> Unit)? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The two-argument constructor delegates here with defStyleAttr 0; a null context fails at
     * context!!.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.quaverix_task_recommend_task_item_view, this)
        val ta: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RecommendItemView, defStyleAttr, 0)

        findViewById<TextView>(R.id.recommend_task_tv_reward).text = ta.getString(R.styleable.RecommendItemView_recommend_task_reward) ?: ""
        findViewById<TextView>(R.id.recommend_task_tv_task_name).text = ta.getString(R.styleable.RecommendItemView_recommend_task_name)
        ta.recycle()
        setOnClickListener {
            onClick?.invoke()
        }
    }

}
