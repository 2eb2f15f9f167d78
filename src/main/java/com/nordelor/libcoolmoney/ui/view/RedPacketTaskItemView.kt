/*
 * Wraps a TaskItemView so the red-packet page can keep the bound task and receive itself, rather
 * than the inner row, in click callbacks. The caller must call bind before clicks can say which
 * task they belong to.
 */
package com.nordelor.libcoolmoney.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.nordelor.libcoolmoney.widget.TaskItemView
import lib.suite.money.task.CoinTask

/**
 * A task row of the red-packet page: the money task row showing [task] (name, description, the
 * red packet it pays, a button that follows its state); the button hands its listener the state
 * (1 do the task, 2 take the red packet).
 */
class RedPacketTaskItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Created with the same attributes and added full width in init; this wrapper holds nothing
     * else.
     */
    private val row = TaskItemView(context, attrs)
    var task: CoinTask? = null
        private set

    init {
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(task: CoinTask, owner: LifecycleOwner) {
        // Stored before the row binds, so a listener that reads task on a click sees the current
        // one.
        this.task = task
        row.bind(task, owner)
    }

    fun setMOnTaskItemClickListener(listener: (Int, RedPacketTaskItemView?) -> Unit?) {
        // Swaps the row's own view argument for this wrapper, so listeners only ever see
        // RedPacketTaskItemView; each call replaces the previous listener.
        row.mOnTaskItemClickListener = { state, _ -> listener(state, this) }
    }
}
