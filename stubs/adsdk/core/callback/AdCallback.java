// Stand-in for the maker's ad mediation SDK (not served by any registry): the ad module's callback
// interface. One event may be heard under several names (its aliases); AdModule calls them all, so
// an implementor overrides whichever names it uses. Order: loaded -> shown -> clicked -> completed
// (a video played through, or a splash count-down over) -> closed.
package adsdk.core.callback;

import core.sdk.ads.module.source.AdData;
import adsdk.core.config.AdConfiguration;
import java.util.List;

public interface AdCallback {
    // loaded
    default void onAdLoaded(int type, AdData data, boolean cached, AdConfiguration configuration) {}
    default void onAdLoaded(List<AdData> list, Exception exception) {}
    default void onAdDataLoaded(List<AdData> list, Exception exception) {}
    default void onLoaded(AdConfiguration configuration, AdData data) {}
    default void onAdLoaded(AdConfiguration configuration, AdData data) {}
    default void onAdReady(int type, AdData data, boolean cached, AdConfiguration configuration) {}
    default void showAd(int type, AdData data, boolean cached, AdConfiguration configuration) {}
    default void onAdListLoaded(List<AdData> list, Exception exception) {}
    // loaded: the ad handed to a listener that binds it (position 0; isPreload when it came from the cache)
    default void bindAd(int position, AdData data, boolean isPreload, AdConfiguration configuration) {}
    // every load result: errorCode 0 on success
    default void onAdResult(int errorCode, String errorMsg, AdConfiguration configuration) {}
    // load failed
    default void onAdFail(int code, String msg, AdConfiguration configuration) {}
    default void onAdFailed(int code, String msg, AdConfiguration configuration) {}
    default void onAdLoadFailed(int code, String msg, AdConfiguration configuration) {}
    default void onRequestError(int code, String msg, AdConfiguration configuration) {}
    default void onRequestFailed(int code, String msg, AdConfiguration configuration) {}
    default void onAdError(int code, String msg, AdConfiguration configuration) {}
    // show failed
    default void onShowFailed(int code, String msg, AdConfiguration configuration) {}
    default void onAdShowFailed(int type, String adId, AdConfiguration configuration) {}
    // shown
    default void onAdShow(AdConfiguration configuration, AdData data) {}
    default void onAdShowed(AdConfiguration configuration, AdData data) {}
    default void onAdShown(AdConfiguration configuration, AdData data) {}
    default void onAdExposed(AdConfiguration configuration, AdData data) {}
    default void onShown(AdConfiguration configuration, AdData data) {}
    // shown: the price report of the shown ad
    default void reportEcpmShow(AdConfiguration configuration, AdData data) {}
    // clicked
    default void onAdClick(AdConfiguration configuration, AdData data) {}
    default void onAdClicked(AdConfiguration configuration, AdData data) {}
    // clicked: the price report of the clicked ad
    default void reportEcpmClick(AdConfiguration configuration, AdData data) {}
    // completed
    default void onAdFinish(AdConfiguration configuration, AdData data) {}
    default void onAdComplete(int clickCount, AdData data, boolean clicked, AdConfiguration configuration) {}
    // closed
    default void onAdClose(AdConfiguration configuration, AdData data) {}
    default void onAdClosed(AdConfiguration configuration, AdData data) {}
    default void onHidden(AdConfiguration configuration, AdData data) {}
    default void onAdDismissed(AdConfiguration configuration, AdData data) {}
    default void hideAdContainer(AdConfiguration configuration, AdData data) {}
    /** The coin dialogs' names: an ad loaded (a task begun, succeeded), played through, closed. */
    default void onTaskBegin(int type, AdData data, boolean cached, AdConfiguration configuration) {}
    default void onTaskSuccess(int type, AdData data, boolean cached, AdConfiguration configuration) {}
    default void onAdRewardVideo(AdConfiguration configuration, AdData data) {}
    default void onTaskClosed(AdConfiguration configuration, AdData data) {}
    /** A failure of an ad that was shown (the mediation reports none here: a failed load has no ad). */
    default void onTaskFailed(AdConfiguration configuration, AdData data) {}
    default void onError(AdConfiguration configuration, AdData data) {}

    static void loaded(AdCallback cb, AdData data, boolean cached, AdConfiguration cfg) {
        List<AdData> list = new java.util.ArrayList<>();
        list.add(data);
        cb.onAdLoaded(data.getType(), data, cached, cfg);
        cb.onAdLoaded(list, null);
        cb.onAdDataLoaded(list, null);
        cb.onLoaded(cfg, data);
        cb.onAdLoaded(cfg, data);
        cb.onAdListLoaded(list, null);
        cb.bindAd(0, data, cached, cfg);
        cb.onAdReady(data.getType(), data, cached, cfg);
        cb.showAd(data.getType(), data, cached, cfg);
        cb.onAdResult(0, null, cfg);
        cb.onTaskBegin(data.getType(), data, cached, cfg);
        cb.onTaskSuccess(data.getType(), data, cached, cfg);
    }

    static void failed(AdCallback cb, int code, String msg, AdConfiguration cfg) {
        cb.onAdFail(code, msg, cfg);
        cb.onAdFailed(code, msg, cfg);
        cb.onAdLoadFailed(code, msg, cfg);
        cb.onRequestError(code, msg, cfg);
        cb.onRequestFailed(code, msg, cfg);
        cb.onAdError(code, msg, cfg);
        cb.onAdResult(code, msg, cfg);
    }

    static void shown(AdCallback cb, AdData data, AdConfiguration cfg) {
        cb.onAdShow(cfg, data);
        cb.onAdShowed(cfg, data);
        cb.onAdShown(cfg, data);
        cb.onAdExposed(cfg, data);
        cb.onShown(cfg, data);
        cb.reportEcpmShow(cfg, data);
    }

    static void clicked(AdCallback cb, AdData data, AdConfiguration cfg) {
        cb.onAdClick(cfg, data);
        cb.onAdClicked(cfg, data);
        cb.reportEcpmClick(cfg, data);
    }

    static void completed(AdCallback cb, AdData data, AdConfiguration cfg) {
        cb.onAdFinish(cfg, data);
        cb.onAdComplete(data.getClickCount(), data, data.getClickCount() > 0, cfg);
        cb.onAdRewardVideo(cfg, data);
    }

    static void closed(AdCallback cb, AdData data, AdConfiguration cfg) {
        cb.onAdClose(cfg, data);
        cb.onAdClosed(cfg, data);
        cb.onHidden(cfg, data);
        cb.onAdDismissed(cfg, data);
        cb.hideAdContainer(cfg, data);
        cb.onTaskClosed(cfg, data);
    }
}
