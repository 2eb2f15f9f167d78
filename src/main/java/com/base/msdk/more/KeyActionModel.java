/*
 * Reports ad lifecycle events to the key action listener held by the MSdk singleton. show and
 * click look at the ad's source number and its concrete SDK ad object to pick a first argument of
 * 1 or 2. For source 70 only, they also pass an eCPM value parsed from the ad. close passes no
 * data.
 */
package com.base.msdk.more;

import com.base.msdk.MSdk;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cs.bd.ad.manager.extend.AdBean;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class KeyActionModel {

    /**
     * 广告展示
     */
    public static void show(AdBean adBean) {

        // For source 70 the wrapped ad object decides the code: TTRewardAd gives 1, TTFullVideoAd
        // gives 2, and an object of neither class reports nothing.
        Object clz = adBean.getAdData().getSdkAdSourceAdWrapper().getAdObject();
        if (adBean.getAdData().getAdSource() == 70) {
            if ( clz instanceof TTRewardAd) {
                TTRewardAd fullVideoAd = ((TTRewardAd) clz);
                // getPreEcpm yields a string that is parsed as a float and cast to int, which
                // drops the fraction, so "12.8" becomes 12.
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdShow(1, 70, (int) Float.parseFloat(fullVideoAd.getPreEcpm()));
            }
            if (clz instanceof TTFullVideoAd) {
                TTFullVideoAd fullVideoAd = ((TTFullVideoAd) clz);
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdShow(2, 70, (int) Float.parseFloat(fullVideoAd.getPreEcpm()));
            }
        } else {
            // Any other source always passes 0 as eCPM; TTFullScreenVideoAd and
            // UnifiedInterstitialAD report 1, and any other object, including null, reports 2.
            if (clz instanceof TTFullScreenVideoAd || clz instanceof UnifiedInterstitialAD) {
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdShow(1, adBean.getAdData().getAdSource(), 0);
            } else {
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdShow(2, adBean.getAdData().getAdSource(), 0);
            }
        }
    }

    /**
     * 广告点击
     */
    public static void click(AdBean adBean) {
        Object clz = adBean.getAdData().getSdkAdSourceAdWrapper().getAdObject();
        // Uses the same mapping as show, so a show and a click for one ad carry matching codes.
        if (adBean.getAdData().getAdSource() == 70) {
            if (clz instanceof TTRewardAd) {
                TTRewardAd fullVideoAd = (TTRewardAd) clz;
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdClick(1, 70, (int) Float.parseFloat(fullVideoAd.getPreEcpm()));
            }
            if (clz instanceof TTFullVideoAd) {
                TTFullVideoAd fullVideoAd = (TTFullVideoAd) clz;
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdClick(2, 70, (int) Float.parseFloat(fullVideoAd.getPreEcpm()));
            }
        } else {
            if (clz instanceof TTFullScreenVideoAd || clz instanceof UnifiedInterstitialAD) {
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdClick(1, adBean.getAdData().getAdSource(), 0);
            } else {
                MSdk.getStance()
                        .getKeyActionListener()
                        .onAdClick(2, adBean.getAdData().getAdSource(), 0);
            }
        }

    }

    /**
     * 广告关闭
     */
    public static void close() {

        // Takes no bean, so the listener gets no source, type or eCPM for a close.
        MSdk.getStance()
                .getKeyActionListener()
                .onAdClose();
    }
}
