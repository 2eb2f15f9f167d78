// Stand-in for the maker's commerce SDK's network observer: tells its listeners when the device's
// network (and Wi-Fi) connects or drops, from the system's connectivity broadcast.
package com.cs.bd.commerce.util.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStateObserver extends BroadcastReceiver {

    public interface NetStateListener {
        void onNetStateChanged(boolean connected);

        void onWifiStateChanged(boolean connected);
    }

    private static NetStateObserver instance;
    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();

    private NetStateObserver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetStateObserver getInstance(Context context) {
        if (instance == null) instance = new NetStateObserver(context.getApplicationContext());
        return instance;
    }

    public void register(NetStateListener listener) {
        listeners.add(listener);
    }

    public void unregister(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        for (NetStateListener listener : listeners) {
            listener.onNetStateChanged(connected);
            listener.onWifiStateChanged(wifi);
        }
    }
}
