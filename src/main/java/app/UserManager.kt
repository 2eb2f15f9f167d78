/*
 * An eager singleton: getInstance() and currentSession return the same instance. Neither property
 * is cached, so expireTime reads App.realTimeProvider on every access and userInfo asks
 * BuyUserInfoManager each time.
 */
package app

import app.common.data.BuyUserInfoManager
import app.common.data.BuyUserInfoProvider
import com.syrovio.xeffect.App

/**
 * The user's session. Unlock windows are measured against [expireTime], the server's real time
 * (device clock changes don't move it); 0 while that time is not known yet.
 */
class UserManager private constructor() {

    val expireTime: Long
        get() = App.realTimeProvider.get()

    /** What the buy tracking knows of this install (its campaign). */
    val userInfo: BuyUserInfoProvider?
        get() = BuyUserInfoManager.getInstance()

    companion object {
        private val instance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = instance

        val currentSession: UserManager
            get() = instance
    }
}
