// Stand-in for the maker's ad SDK (com.cs.bd.ad): the Pangle (TouTiao) slot settings of a request.
package com.cs.bd.ad.sdk;

import com.bytedance.sdk.openadsdk.AdSlot;

public class TouTiaoAdCfg {
    private final AdSlot adSlot;
    private boolean useBannerAdExpress;
    private boolean useInterstitialAdExpress;

    public TouTiaoAdCfg(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public boolean getUseBannerAdExpress() {
        return useBannerAdExpress;
    }

    public void setUseBannerAdExpress(boolean use) {
        useBannerAdExpress = use;
    }

    public boolean getUseInterstitialAdExpress() {
        return useInterstitialAdExpress;
    }

    public void setUseInterstitialAdExpress(boolean use) {
        useInterstitialAdExpress = use;
    }
}
