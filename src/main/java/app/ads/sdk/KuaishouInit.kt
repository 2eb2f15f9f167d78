/*
 * Initializes KsAdSDK with a fixed app id and app name, notifications shown and debug logging off.
 */
package app.ads.sdk

import android.content.Context
import app.ads.core.AdInitTask
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig

object KuaishouInit : AdInitTask() {
    override fun onExecute(context: Context, processName: String?) {
        KsAdSDK.init(
            context, SdkConfig.Builder()
                .appId("YOUR_KUAISHOU_APP_ID")
                .appName("com.prisanex.xeffect")
                .showNotification(true)
                .debug(false)
                .build()
        )
    }
}
