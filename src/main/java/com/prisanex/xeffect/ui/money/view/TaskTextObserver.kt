/*
 * Forwards LiveData text changes to a MoneyTaskItemView: index 0 sets the description, index 1
 * sets the name, and any other index throws.
 */
package com.prisanex.xeffect.ui.money.view

import androidx.lifecycle.Observer

internal class TaskTextObserver<T>(private val index: Int, private val view: MoneyTaskItemView): Observer<T> {
    override fun onChanged(msg: T) {
        when (index) {
            0 -> view.setTaskDesc(msg as String?)
            1 -> view.setTaskName(msg as String?)
            else -> throw NullPointerException()
        }
    }
}
