// Stand-in for the maker's ad SDK (com.cs.bd.ad): a loaded ad as its callers read it: its source,
// its module's fallback ids and the vendor's ad object.
package com.cs.bd.ad.manager.extend

class AdBean(val adData: AdData?) {

    class AdData(val adSource: Int, val baseModuleDataItemBean: ModuleDataItem, val sdkAdSourceAdWrapper: AdWrapper)

    class ModuleDataItem(val fbIds: Array<String>)

    class AdWrapper(val adObject: Any?)
}
