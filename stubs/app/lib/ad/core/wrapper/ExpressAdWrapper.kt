// Stand-in for the maker's ad library: a network's express ad, as an outer loader hands it on.
package app.lib.ad.core.wrapper

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdWrapper(val ad: TTNativeExpressAd)
