// Stand-in for the maker's ad SDK (com.cs.bd.ad): the app's identity sent with ad requests.
package com.cs.bd.ad.params

class ClientParams(val channel: String?, val versionCode: Long, val isApkDebug: Boolean) {
    var useFrom: String? = null
}
