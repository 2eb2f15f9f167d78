// Stand-in for the maker's ad mediation SDK (its "task" naming): a module's callback, and a
// configurator that fills in its configuration.
package base.sdk.ad.module.listener

import base.sdk.ad.module.config.TaskConfig

typealias TaskListenerBase = adsdk.core.callback.AdCallback

interface TaskConfigurator {
    fun configure(taskConfig: TaskConfig)
}
