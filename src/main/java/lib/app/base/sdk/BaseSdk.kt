/*
 * appContext is set on every init call, even when the process check skips onInit.
 */
package lib.app.base.sdk

import android.content.Context

/** An SDK the app sets up: [init] keeps the app's context and runs [onInit] in the process it belongs to. */
abstract class BaseSdk {
    var appContext: Context? = null

    abstract fun isCurrentPackage(processName: String?): Boolean

    abstract fun onInit(context: Context, processName: String?)

    fun init(context: Context, processName: String?) {
        // Keeps the application context, so no passed-in activity is held; onInit still gets the
        // context as passed.
        appContext = context.applicationContext
        if (isCurrentPackage(processName)) onInit(context, processName)
    }
}
