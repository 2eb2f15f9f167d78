package app.ad

import android.app.Activity
import android.content.Context
import adkit.core.AdController

abstract class GatedAdBase(mContext: Context,
                              mAdConfigId: Int,
                              mAdType: Int,
                              mTAG: String,
                               val adGated: Boolean) : AdController(mContext, mAdConfigId, mAdType, mTAG) {

    override fun show(activity: Activity) {
        if (!adGated || AdProvider.isSenAdEnabled()) {
            super.show(activity)
        }
    }

    override fun load() {
        if (!adGated || AdProvider.isSenAdEnabled()) {
            super.load()
        }
    }
}
