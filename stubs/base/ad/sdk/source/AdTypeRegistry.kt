// Stand-in for the maker's ad mediation SDK: type ids of ads that are not plain source ids.
package base.ad.sdk.source

import adsdk.core.data.MttAdSource

object AdTypeRegistry {
    /** The dynamically rendered (MTT express) ad's type. */
    const val dynamicType = MttAdSource.mttType
}
