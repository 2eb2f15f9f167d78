package shared.app.main.common

import android.content.Context
import android.media.AudioManager
import com.syrovio.xeffect.App

/** When a page may cover the lock screen: not while a call or a ringing phone has the audio. */
class UnlockPolicy private constructor() {

    val isAllowed: Boolean
        get() = (App.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode == AudioManager.MODE_NORMAL

    companion object {
        @JvmStatic
        val policy = UnlockPolicy()
    }
}
