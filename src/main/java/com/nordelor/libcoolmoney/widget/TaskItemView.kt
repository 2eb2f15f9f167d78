/*
 * Shows one task row: a name, a description, a "+reward" label and a trigger button whose text,
 * background, color and clickability follow state. The initial text comes from XML attributes in
 * init. bind then attaches an AbsTask and keeps the name, description and state in sync through
 * its LiveData for the owner's lifecycle. Every state assignment runs updateButton. Taps on the
 * button hand the current state and this view to mOnTaskItemClickListener, which decides what the
 * tap does.
 */
package com.nordelor.libcoolmoney.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.nordelor.libcoolmoney.R
import com.nordelor.libcoolmoney.task.AbsTask

class TaskItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Only read by updateButton to ask for per-state button text; set by bind.
     */
    var task: AbsTask? = null
    var mOnTaskItemClickListener: ((Int, TaskItemView) -> Unit)? = null
    /**
     * Fallback text for state 1 when the task gives none; filled in init.
     */
    var mBtnStartText: String? = null

    /**
     * Starts at 1 without running the setter, so init calls updateButton itself; the setter
     * restyles even when the value is unchanged.
     */
    var state: Int = 1
        /**
         * 1：未完成
         * 2：可领取
         * 3：已领取
         */
        set(value) {
            field = value
            updateButton()
        }

    /**
     * Text from task.getStateText wins; otherwise state 1 uses mBtnStartText and states 2 and 3
     * use fixed strings. Any other state value leaves the button as it was.
     */
    fun updateButton() {
        val btnText: String? = task?.getStateText(state)
        when (state) {
            1 -> {
                findViewById<TextView>(R.id.btn_task_trigger).isClickable = true
                findViewById<TextView>(R.id.btn_task_trigger).text = btnText ?: mBtnStartText
                findViewById<TextView>(R.id.btn_task_trigger).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_btn_netprofit_task_uncomplete)
                findViewById<TextView>(R.id.btn_task_trigger).setTextColor(Color.WHITE)
            }
            2 -> {
                findViewById<TextView>(R.id.btn_task_trigger).isClickable = true
                findViewById<TextView>(R.id.btn_task_trigger).text =
                    btnText ?: context.getString(R.string.quaverix_goto_receive)
                findViewById<TextView>(R.id.btn_task_trigger).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_btn_netprofit_task_pick)
                findViewById<TextView>(R.id.btn_task_trigger).setTextColor(Color.WHITE)

            }
            3 -> {
                // Clearing isClickable stops touch clicks from reaching onClick once a task's
                // reward has been claimed.
                findViewById<TextView>(R.id.btn_task_trigger).isClickable = false
                findViewById<TextView>(R.id.btn_task_trigger).text =
                    btnText ?: context.getString(R.string.quaverix_finished)
                findViewById<TextView>(R.id.btn_task_trigger).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_btn_netprofit_task_finish)
                findViewById<TextView>(R.id.btn_task_trigger).setTextColor(Color.parseColor("#9A9DAE"))
            }
        }

    }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.quaverix_task_item_view, this)
        val ta: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TaskItemView, defStyleAttr, 0)

        // A missing attribute falls back to the default start string resource.
        mBtnStartText = if (ta.hasValue(R.styleable.TaskItemView_quaverix_task_btn_start)) {
            ta.getString(R.styleable.TaskItemView_quaverix_task_btn_start)
        } else {
            getContext().getString(R.string.quaverix_goto_finish)
        }

        if (ta.hasValue(R.styleable.TaskItemView_quaverix_task_name)) {
            setTaskName(ta.getString(R.styleable.TaskItemView_quaverix_task_name))
        }

        if (ta.hasValue(R.styleable.TaskItemView_quaverix_task_desc)) {
            setTaskDesc(ta.getString(R.styleable.TaskItemView_quaverix_task_desc))
        }

        if (ta.hasValue(R.styleable.TaskItemView_quaverix_task_reward)) {
            // Read as an int with default 0 and turned into text, so 50 shows as "+50".
            setTaskReward("${ta.getInt(R.styleable.TaskItemView_quaverix_task_reward, 0)}")
        }

        ta.recycle()
        // Must follow the mBtnStartText assignment, since state 1 falls back to it.
        updateButton()

        findViewById<TextView>(R.id.btn_task_trigger).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        mOnTaskItemClickListener?.invoke(state, this)
    }

    /** Shows [task]: its name, description and coins, and a button that follows its state. */
    fun bind(task: AbsTask, owner: LifecycleOwner) {
        this.task = task
        // Coins are set once from the current value and not observed, unlike the name, description
        // and state; a null coin keeps the previous label.
        task.coin?.let { setTaskReward(it) }
        task.nameData.observe(owner, Observer { setTaskName(it) })
        task.descData.observe(owner, Observer { setTaskDesc(it) })
        // Null state values are skipped, so the button keeps its last state.
        task.stateData.observe(owner, Observer { if (it != null) state = it })
    }

    /**
     * Any later state change reruns updateButton and overrides this.
     */
    fun setBtnClickable(clickable: Boolean) {
        findViewById<TextView>(R.id.btn_task_trigger).isClickable = clickable
    }

    fun setTaskName(@StringRes resId: Int) {
        setTaskName(resources.getString(resId))
    }

    fun setTaskDesc(@StringRes resId: Int) {
        setTaskDesc(resources.getString(resId))
    }

    fun setTaskReward(reward: String) {
        findViewById<TextView>(R.id.tv_task_reward).text = "+$reward"
    }

    fun setTaskName(text: String?) {
        findViewById<TextView>(R.id.tv_task_name).text = text
    }

    fun setTaskDesc(text: String?) {
        findViewById<TextView>(R.id.tv_task_desc).text = text
    }
}
