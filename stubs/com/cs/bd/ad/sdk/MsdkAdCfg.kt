// Stand-in for the maker's ad SDK (com.cs.bd.ad): the GroMore (msdk) slot settings of a request.
package com.cs.bd.ad.sdk

class MsdkAdCfg private constructor(val slot: Any) {
    constructor(slot: com.bytedance.msdk.api.AdSlot) : this(slot as Any)
    constructor(slot: com.bytedance.sdk.openadsdk.AdSlot) : this(slot as Any)
}
