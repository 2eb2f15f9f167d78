// Stand-in for the buy-channel SDK: answers the buy channel that the buy-tracker stand-in
// (d.k.a.b.g_2) stored when the server identified the user.
package com.cs.bd.buychannel;

import android.content.Context;
import android.content.SharedPreferences;

public class BuyChannelApi {

    public static Bean getBuyChannelBean(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("buytracker", Context.MODE_PRIVATE);
        String channel = prefs.getString("buy_channel", null);
        return channel == null ? null : new Bean(channel);
    }

    public static class Bean {
        private final String buyChannel;

        Bean(String buyChannel) {
            this.buyChannel = buyChannel;
        }

        /** The buy channel. */
        public String b() {
            return buyChannel;
        }
    }
}
