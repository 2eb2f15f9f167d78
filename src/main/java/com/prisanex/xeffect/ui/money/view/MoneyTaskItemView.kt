/*
 * A task row with name, description, reward and a trigger button whose look follows a numeric
 * state. Layout attributes give the initial texts; bindTask then attaches an AbsTask and observes
 * its description, name and state, and each state change redraws the button. Clicks pass the
 * current state and the view to mOnTaskItemClickListener.
 */
package com.prisanex.xeffect.ui.money.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.nordelor.libcoolmoney.task.AbsTask
import com.prisanex.xeffect.R
import kotlin.jvm.functions.Function2

open class MoneyTaskItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Set by bindTask; while it is null, updateButtonState uses only its fallback texts.
     */
    var task: AbsTask? = null
    /**
     * Values 1, 2 and 3 select the button style in updateButtonState; other values leave the
     * button as it was. Every assignment redraws, even when the value is unchanged.
     */
    var state = 1
        set(value) {
            field = value
            updateButtonState()
        }
    /**
     * Fallback label for state 1 when the task gives no state text.
     */
    var mBtnStartText: String?
    var mOnTaskItemClickListener: Function2<Int, MoneyTaskItemView, Unit>? = null


    init {
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.money_task_list_item_view, this)

        // 属性下标：0 按钮文字，1 描述，2 名称，3 奖励
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.MoneyTaskItemView, defStyleAttr, 0)
        // Without a button text attribute, the quaverix_goto_finish string is used. It is the
        // state-1 label when no task text is given.
        mBtnStartText = if (array.hasValue(0)) {
            array.getString(0)
        } else {
            getContext().getString(R.string.quaverix_goto_finish)
        }

        if (array.hasValue(2)) {
            setTaskName(array.getString(2))
        }

        if (array.hasValue(1)) {
            setTaskDesc(array.getString(1))
        }

        if (array.hasValue(3)) {
            // The reward attribute is read as an integer, so a value of 5 is shown as "+5".
            setTaskReward(array.getInt(3, 0).toString())
        }

        array.recycle()

        // Styles the button for the default state 1 before any task is bound.
        updateButtonState()

        findViewById<TextView>(R.id.btn_task_trigger).setOnClickListener(this)
    }

    /**
     * 绑定任务
     * @param task AbsTask
     */
    fun bindTask(task: AbsTask, lifecycleOwner: LifecycleOwner) {
        // The task is set before the state observer runs, so updateButtonState can read its state
        // texts.
        this.task = task;
        task.coin?.run {
            setTaskReward(this)
        }
        // In TaskTextObserver, index 0 routes to setTaskDesc and index 1 to setTaskName; the
        // observers stop with the lifecycle owner.
        task.descData.observe(lifecycleOwner, TaskTextObserver(0, this))
        task.nameData.observe(lifecycleOwner, TaskTextObserver(1, this))
        task.stateData.observe(lifecycleOwner, Observer {
            // Null states are ignored, and the last state is kept.
            if (it != null) {
                state = it
            }
        })
    }

    override fun onClick(v: View) {
        // Sends the state at click time so the listener can branch on it.
        mOnTaskItemClickListener?.invoke(state, this)
    }

    fun setBtnClickable(clickable: Boolean) {
        findViewById<TextView>(R.id.btn_task_trigger).isClickable = clickable
    }

    fun setTaskDesc(@StringRes description: Int) {
        setTaskDesc(resources.getString(description))
    }

    fun setTaskName(@StringRes name: Int) {
        setTaskName(resources.getString(name))
    }

    /**
     * Prefixes the reward with a plus sign, so "10" is shown as "+10".
     */
    fun setTaskReward(reward: String) {
        findViewById<TextView>(R.id.tv_task_reward).text = "+$reward"
    }

    fun setTaskDesc(description: String?) {
        findViewById<TextView>(R.id.tv_task_desc).text = description
    }

    fun setTaskName(name: String?) {
        findViewById<TextView>(R.id.tv_task_name).text = name
    }

    open fun updateButtonState() {
        // Text from the task for this state takes priority over the default labels below.
        val stateText = task?.getStateText(state)
        when (state) {
            1 -> {
                findViewById<TextView>(R.id.btn_task_trigger).isClickable = true
                findViewById<TextView>(R.id.btn_task_trigger).text = stateText ?: mBtnStartText
                findViewById<TextView>(R.id.btn_task_trigger).background = ContextCompat.getDrawable(context, R.drawable.money_task_list_item_view_btn_bg)
                findViewById<TextView>(R.id.btn_task_trigger).setTextColor(ContextCompat.getColor(context, R.color.money_task_unstart_btn_text_color))
            }

            2 -> {
                findViewById<TextView>(R.id.btn_task_trigger).isClickable = true
                findViewById<TextView>(R.id.btn_task_trigger).text = stateText ?: "待领取"
                findViewById<TextView>(R.id.btn_task_trigger).background = ContextCompat.getDrawable(context, R.drawable.money_task_list_item_view_btn_bg)
                findViewById<TextView>(R.id.btn_task_trigger).setTextColor(ContextCompat.getColor(context, R.color.money_task_unstart_btn_text_color))
            }

            3 -> {
                // The finished state makes the button not clickable and switches it to the finish
                // background and text color.
                findViewById<TextView>(R.id.btn_task_trigger).isClickable = false
                findViewById<TextView>(R.id.btn_task_trigger).text = stateText ?: "已完成"
                findViewById<TextView>(R.id.btn_task_trigger).background = ContextCompat.getDrawable(context, R.drawable.money_task_item_btn_finish_bg)
                findViewById<TextView>(R.id.btn_task_trigger).setTextColor(ContextCompat.getColor(context, R.color.money_task_done_btn_text_color))
            }
        }
    }

}
