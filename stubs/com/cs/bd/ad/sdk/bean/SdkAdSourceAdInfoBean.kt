// Stand-in for the maker's ad SDK (com.cs.bd.ad): the ads an outer loader loaded, by request id.
package com.cs.bd.ad.sdk.bean

class SdkAdSourceAdInfoBean {
    val adViewList = ArrayList<Any>()
    var requestId: String? = null
        private set

    fun addAdViewList(requestId: String?, ads: List<Any>) {
        this.requestId = requestId
        adViewList.addAll(ads)
    }
}
