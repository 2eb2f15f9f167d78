// Stand-in for the maker's ad request library: fills in a module's configuration.
package com.nordelor.libadrequest.adsdk.config

import adsdk.core.config.AdConfiguration

fun interface ConfigurationProvider {
    fun provide(config: AdConfiguration)
}
