/*
 * Declares how a view binds ads from two sources: TtAdSource ads in feed large, single, group and
 * open-screen video styles, and NativeAdData paired with NativeUnifiedADData in banner, video,
 * image or unsupported styles.
 */
package h.a.a.g.l;

import android.view.View;

import base.sdk.ad.module.data.NativeAdData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import core.ad.source.TtAdSource;

/**
 * A view that renders a self-rendered ad in its own layout, one bind method per ad style; each
 * returns whether the ad was bound. The close area percent sizes the view's close control.
 */
public interface AdBindingView {
    boolean bindFeedLargeImageAd(TtAdSource adSource);

    boolean bindFeedSingleImageAd(TtAdSource adSource);

    boolean bindFeedGroupAd(TtAdSource adSource);

    boolean bindOpenScreenVideoAd(TtAdSource adSource);

    boolean bindBannerAd(NativeAdData adSource, NativeUnifiedADData ad);

    boolean bindVideoAd(NativeAdData adSource, NativeUnifiedADData ad);

    boolean bindImageAd(NativeAdData adSource, NativeUnifiedADData ad);

    /**
     * Handles a NativeAdData ad whose style matches none of the other methods; its return still
     * says whether the view bound it.
     */
    boolean bindUnsupportedAd(NativeAdData adSource, NativeUnifiedADData ad);

    /**
     * Implementations resize their close control from this percent.
     */
    void setCloseAreaPercent(int percent);

    /** The view applies the percent to its close control and keeps none: 0, the unchanged size. */
    default int getCloseAreaPercent() {
        return 0;
    }
}
