package app.feature.money.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.prisanex.xeffect.R
import lib.suite.money.task.CoinTask

/**
 * One row of the money page's task list: name, description, award and a button whose text and
 * look follow the task status (1 to do, 2 claimable, 3 done and not clickable). A click hands the
 * status at that moment and this view to mOnTaskItemClickListener.
 */
class TaskItemView(context: Context?) : RelativeLayout(context), View.OnClickListener {
    var task: CoinTask? = null
    var mOnTaskItemClickListener: ((Int, TaskItemView) -> Unit)? = null
    var state = 1
        set(value) {
            field = value
            updateButton()
        }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.money_task_list_item_view, this)
        findViewById<TextView>(R.id.btn_task_trigger).setOnClickListener(this)
        updateButton()
    }

    fun bind(task: CoinTask, lifecycleOwner: LifecycleOwner) {
        this.task = task
        findViewById<TextView>(R.id.tv_task_name).text = task.title
        findViewById<TextView>(R.id.tv_task_desc).text = task.desc
        findViewById<TextView>(R.id.tv_task_reward).text = "+" + (task.awards?.firstOrNull()?.content ?: "")
        task.status.observe(lifecycleOwner, Observer { if (it != null) state = it })
    }

    override fun onClick(v: View) {
        mOnTaskItemClickListener?.invoke(state, this)
    }

    private fun updateButton() {
        val button = findViewById<TextView>(R.id.btn_task_trigger)
        val (text, bg) = when (state) {
            2 -> R.string.quaverix_goto_receive to R.drawable.money_task_list_item_view_btn_bg
            3 -> R.string.quaverix_finished to R.drawable.money_task_item_btn_finish_bg
            else -> R.string.quaverix_goto_finish to R.drawable.money_task_list_item_view_btn_bg
        }
        button.isClickable = state != 3
        button.setText(text)
        button.background = ContextCompat.getDrawable(context, bg)
        button.setTextColor(ContextCompat.getColor(context,
            if (state == 3) R.color.money_task_done_btn_text_color else R.color.money_task_unstart_btn_text_color))
    }
}
