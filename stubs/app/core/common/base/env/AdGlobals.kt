// Stand-in for the maker's ad mediation SDK: its process globals (the application context).
package app.core.common.base.env

import android.content.Context
import common.util.AppGlobals

object AdGlobals {
    val appContext: Context get() = AppGlobals.appContext
    /** The app's ad switches. */
    val adSwitchMgr get() = lib.ad.manager.AdSwitchHolder.adSwitchMgr
}
