package base.app.effect.util

import common.app.base.util.ActivityCallbacksAdapter

/**
 * Activity lifecycle callbacks that do nothing until overridden.
 */
open class SimpleActivityLifecycleCallbacks : ActivityCallbacksAdapter()
