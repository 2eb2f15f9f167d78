/*
 * Base for start-up tasks: execute runs onExecute only when shouldExecute allows it, which
 * defaults to true and subclasses may override.
 */
package app.ads.core

import android.content.Context

abstract class AdInitTask {

    fun execute(context: Context, processName: String?) {
        if (shouldExecute(context, processName)) {
            onExecute(context, processName)
        }
    }

    open fun shouldExecute(context: Context, processName: String?): Boolean {
        return true
    }

    /**
     * 执行任务
     */
    abstract fun onExecute(context: Context, processName: String?)
}
