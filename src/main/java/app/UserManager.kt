package app

import com.syrovio.xeffect.App

/**
 * The user's session. Unlock windows are measured against [expireTime], the server's real time
 * (device clock changes don't move it); 0 while that time is not known yet.
 */
class UserManager private constructor() {

    val expireTime: Long
        get() = App.realTimeProvider.get()

    companion object {
        private val instance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = instance
    }
}
