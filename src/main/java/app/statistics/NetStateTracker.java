/*
 * Records the elapsed-realtime clock value of the first connected state it is told about. On any
 * connected callback it unregisters itself from NetStateObserver, and the -1 check keeps the first
 * recorded value. Wi-Fi changes do nothing.
 */
package app.statistics;

import android.os.SystemClock;

import app.Tracker;
import app.data.http.UploadListener;

import com.cs.bd.commerce.util.observer.NetStateObserver;

/**
 * 记录第一次连上网络的时间
 */
public class NetStateTracker implements NetStateObserver.NetStateListener, UploadListener.NetStateSource {

    public long startTime = -1L;
    // 第一次连上网时间
    public long firstConnectedTime = -1L;

    public long lastTime = -1L;

    @Override
    public void onNetStateChanged(boolean connected) {
        if (connected) {
            NetStateObserver.getInstance(Tracker.Holder.INSTANCE.getContext()).unregister(this);
            if (-1L == firstConnectedTime) {
                // elapsedRealtime counts milliseconds since boot, including deep sleep, so
                // wall-clock changes do not affect the recorded value.
                firstConnectedTime = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    public void onWifiStateChanged(boolean connected) {}
}
