/*
 * getInstance builds the single manager on first use and starts it straight away. retryInit
 * fetches the server time, stores its difference from the device clock and moves initStatus
 * through its states, posting each one. getServerTime depends on that difference, and the user id
 * and the view-model store live here for the whole process.
 */
package lib.money

import android.content.Context
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.core.money.repo.ApiClient
import com.google.gson.JsonObject
import com.syrovio.xeffect.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.nordelor.libcoolmoney.api.entity.UserInfo
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * The coin module: its user, the server time and the app-wide store of the money view models.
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
    /** The start's status under the red-packet page's name: -1 asks for login() (a new start). */
    val loginState: AtomicInteger get() = initStatus
    /** The user's coins and cash each time the server tells them. */
    val coinBus: PublishSubject<UserInfo> = PublishSubject.create()
    val timerEvents = StatusEvents()
    private val store = ViewModelStore()
    private var timeOffset = 0L

    val context: Context? get() = appContext

    override val viewModelStore: ViewModelStore
        get() = store

    /** The user the coin server keeps coins, tasks and sign-in days for: made once per install. */
    fun getUserId(): String {
        // Mode 0 is MODE_PRIVATE.
        val prefs = appContext.getSharedPreferences("cool_money", 0)
        // The first call makes a random UUID and saves it with apply, so later calls and later
        // launches return that same id.
        return prefs.getString("user_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("user_id", it).apply()
        }
    }

    fun userKey(): String = getUserId()

    fun login() = retryInit()

    /** Starts again after a failed start (reads the server's clock); does nothing while one is running. */
    fun retryInit() {
        if (initStatus.get() == 1) return
        initStatus.set(1)
        timerEvents.post(1)
        ApiClient.getInstance().api.get<JsonObject>(null, JsonObject::class.java, "/api/v3/time")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The offset is server time minus device time: a server reading of 1,000,500
                // against a device reading of 1,000,000 gives 500, which getServerTime adds back.
                timeOffset = it.get("time").asLong - System.currentTimeMillis()
                initStatus.set(2)
                timerEvents.post(2)
            }, {
                // On failure the offset keeps its last value, which is 0 if no start ever
                // succeeded, so server time falls back to the device clock.
                initStatus.set(-1)
                timerEvents.post(-1)
            })
    }

    /** The server's clock, as of the offset measured at start. */
    fun getServerTime(): Long = System.currentTimeMillis() + timeOffset

    companion object {
        @Volatile
        private var instance: CoolMoneyManager? = null

        @JvmStatic
        fun getInstance(): CoolMoneyManager = instance ?: synchronized(this) {
            instance ?: CoolMoneyManager(App.getAppContext().applicationContext).also {
                instance = it
                // The start is part of creation, so the first getInstance call triggers the
                // server-time request.
                it.retryInit()
            }
        }
    }
}
