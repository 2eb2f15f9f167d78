package lib.money

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.syrovio.xeffect.App
import com.syrovio.xeffect.config.ConstantsHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicInteger

/**
 * The coin module: server address, server time and the app-wide store of the money view models.
 * initStatus: 0 not started, 1 starting, 2 ready, -1 failed; each change goes out on timerEvents.
 */
class CoolMoneyManager private constructor(val appContext: Context) : ViewModelStoreOwner {

    /** Status changes of the start, latest first to new subscribers; `a` subscribes on the main thread. */
    class StatusEvents {
        private val subject = BehaviorSubject.create<Int>()
        fun a(onEvent: (Int?) -> Unit): Disposable =
            subject.observeOn(AndroidSchedulers.mainThread()).subscribe { onEvent(it) }

        fun post(status: Int) = subject.onNext(status)
    }

    val initStatus = AtomicInteger(0)
    val timerEvents = StatusEvents()
    val api = MoneyApi { serverUrl }
    val coinBalance = MutableLiveData<Double>()
    private val store = ViewModelStore()
    private var timeOffset = 0L

    override val viewModelStore: ViewModelStore
        get() = store

    /** Starts again after a failed start; does nothing while one is running. */
    fun retryInit() {
        if (initStatus.get() == 1) return
        initStatus.set(1)
        timerEvents.post(1)
        api.call("/money/time") { data, e ->
            if (data != null) {
                timeOffset = data.get("time").asLong - System.currentTimeMillis()
                initStatus.set(2)
                timerEvents.post(2)
            } else {
                initStatus.set(-1)
                timerEvents.post(-1)
            }
        }
    }

    /** The server's clock, as of the offset measured at start. */
    fun getServerTime(): Long = System.currentTimeMillis() + timeOffset

    companion object {
        /** Base address of the money server: the app's server (paths start with "/"). */
        @JvmStatic
        val serverUrl: String
            get() = ConstantsHolder.serverUrl().trimEnd('/')

        @Volatile
        private var instance: CoolMoneyManager? = null

        @JvmStatic
        fun getInstance(): CoolMoneyManager = instance ?: synchronized(this) {
            instance ?: CoolMoneyManager(App.getAppContext().applicationContext).also {
                instance = it
                it.retryInit()
            }
        }
    }
}
