// Stand-in for the Pangle SDK: a feed (information flow) ad.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
