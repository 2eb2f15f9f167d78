/*
 * Callbacks for one ad's course from load to close; only clicks and shows pass the AdBean
 * involved.
 */
package com.base.msdk.ad;

import com.cs.bd.ad.manager.extend.AdBean;

/** What happens to an ad that MAdManager loads. */
public interface MoreAdInteractionListener {
    void onAdClicked(AdBean adBean);

    void onAdLoaded();

    void onAdShowed(AdBean adBean);

    void onAdFailed();

    void onAdDislike();

    void onAdClosed();

    void onVideoPlayFinished();
}
