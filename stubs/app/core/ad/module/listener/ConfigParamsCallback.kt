// Stand-in for the maker's ad mediation SDK: the callback a module asks to fill in its request
// configuration.
package app.core.ad.module.listener

import base.sdk.ad.module.config.TaskConfig

interface ConfigParamsCallback {
    fun onConfigParams(configParams: TaskConfig)
}
