// Stand-in for the Pangle SDK: a self-rendered native ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    /** 2 small image, 3 large image, 4 group of images, 5 video. */
    int getImageMode();

    List<TTImage> getImageList();

    /** The ad's small logo image; the stand-in's ads have none. */
    default TTImage getIcon() {
        return null;
    }

    /** The ad's video view, for video ads. */
    View getAdView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
