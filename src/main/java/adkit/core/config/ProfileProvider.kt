/*
 * updateParams runs the block on the held AdConfiguration itself, so its changes apply in place
 * for everyone holding params.
 */
package adkit.core.config

import adsdk.core.config.AdConfiguration

/**
 * Holds the ad request parameters shared by the app's ad modules and lets callers change them.
 */
class ProfileProvider(val params: AdConfiguration) {
    fun updateParams(block: (AdConfiguration) -> Unit) {
        block(params)
    }
}
