// Stand-in for the maker's ad mediation SDK (its "task data" naming): the kinds of full-screen ads
// a page shows. A styled ad of style 2 shows itself; other styles are bound into the app's dialog.
package core.ads.manager.task.data

import core.sdk.ads.module.source.DialogAdData

/** Shows itself on the activity its module was loaded for. */
typealias DirectShowAdData = base.sdk.ad.module.data.ShowableAdData

/** Shown on an activity the caller passes. */
typealias ActivityShowAdData = base.sdk.ad.module.data.FullScreenAdData

class StyledAdData(type: Int) : DialogAdData(type) {
    var style = 2
}
