/*
 * Contract for reading buy-channel user attributes, registering BuyUserListener callbacks,
 * requesting user info and tracking events; userFrom is nullable here, so callers substitute
 * defaults.
 */
package app.common.data

import android.content.Context

interface BuyUserInfoProvider {

    val isTestUser: Boolean

    val channel: String?

    fun release()

    fun keepAlive()

    fun addListener(iBuyUserManagerListener: BuyUserListener)

    val accountId: String?

    val buyChannel: String?

    val campaign: String?

    fun requestUserInfo(tag: String?)

    val userFrom: Int?

    fun trackEvent(context: Context, event: String, params: Map<String, Any>?)
}
