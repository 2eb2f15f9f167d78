/*
 * Returns MarketChannel's singleton channel as it is, which may be null.
 */
package base.core.app.util

import android.content.Context
import app.ads.MarketChannel

/** The market channel this install came from. */
object ChannelHelper {
    @JvmStatic
    fun getChannel(context: Context?): String? = MarketChannel.getInstance().channel
}
