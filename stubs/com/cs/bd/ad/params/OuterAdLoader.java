// Stand-in for the maker's ad SDK (com.cs.bd.ad): a loader that the app brings for a module's
// source (useOuterLoader). The module names the source it loads for (its type, request id and
// online type) and hears the ads it loaded or its failure.
package com.cs.bd.ad.params;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

public abstract class OuterAdLoader {
    private int adSourceType;
    private String adRequestId;
    private AdSourceInfo adSourceInfo = new AdSourceInfo(0);

    public int getAdSourceType() {
        return adSourceType;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public AdSourceInfo getAdSourceInfo() {
        return adSourceInfo;
    }

    /** Names the source that the module loads this loader for. */
    public void setSource(int adSourceType, String adRequestId, int onlineAdvType) {
        this.adSourceType = adSourceType;
        this.adRequestId = adRequestId;
        this.adSourceInfo = new AdSourceInfo(onlineAdvType);
    }

    /** How long a load may take (ms). */
    public long getTimeOut() {
        return 0L;
    }

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    public static class AdSourceInfo {
        private final int onlineAdvType;

        public AdSourceInfo(int onlineAdvType) {
            this.onlineAdvType = onlineAdvType;
        }

        public int getOnlineAdvType() {
            return onlineAdvType;
        }
    }

    public interface OuterSdkAdSourceListener {
        void onFinish(SdkAdSourceAdInfoBean bean);

        void onException(int code);
    }
}
