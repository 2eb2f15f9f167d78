package app.feature.money

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.event.TaskEvent
import com.prisanex.xeffect.R
import io.reactivex.disposables.Disposable
import lib.money.CoolMoneyManager
import lib.money.MoneyApiException
import lib.money.core.data.task.SignInTask
import lib.money.ui.reward.CoinRewardInfo
import lib.money.ui.signin.dialog.DoubleAwardEvent

/**
 * The daily sign-in of the money page, kept on the money server: seven days in a row, each day
 * paying the coins of its place in the award list.
 */
class SignInViewModel : ViewModel() {

    class SignInRecord(val signedDays: Int, val signedToday: Boolean, val awards: List<String>)

    /** Loads and holds the server's sign-in record. */
    class SignInManager {
        val signInData = MutableLiveData<SignInRecord>()

        fun load() {
            CoolMoneyManager.getInstance().api.call("/money/signin/record") { data, _ -> data?.let { update(it) } }
        }

        fun update(data: JsonObject) {
            signInData.value = SignInRecord(
                data.get("signedDays").asInt,
                data.get("signedToday").asBoolean,
                data.getAsJsonArray("awards").map { it.asString }
            )
        }
    }

    val signInManager = SignInManager()
    var taskEventDisposable: Disposable? = null
    val signInTask = MutableLiveData<SignInTask>()
    val signInReward = MutableLiveData<CoinRewardInfo?>()
    var signInRecord = SignInRecord(0, false, emptyList())
        private set
    val signInAwardNumList: List<String> get() = signInRecord.awards
    private var requesting = false

    init {
        signInManager.load()
    }

    fun onSignInDataChanged(record: SignInRecord?) {
        if (record == null) return
        signInRecord = record
        val title = CoolMoneyManager.getInstance().appContext.getString(R.string.money_sign_in_task_title)
        signInTask.value = SignInTask(record.signedDays, record.signedToday, title)
    }

    /** A watched video of the sign-in double task (54) changes the record: read it again. */
    fun onTaskEvent(event: TaskEvent) {
        if (event.source is SignInTask || event.source.type == 54) signInManager.load()
    }

    fun isSignedToday() = signInRecord.signedToday

    /** Signs in by the user's tap; the award dialog follows (signInReward). */
    fun signIn(activity: Activity?, loadStatus: MutableLiveData<Int>) {
        request(activity, loadStatus) { amount -> signInReward.value = CoinRewardInfo("0", amount) }
    }

    /** Signs in on opening the page; the dialog that offers to double the award follows. */
    fun autoSignIn(activity: Activity?, loadStatus: MutableLiveData<Int>) {
        request(activity, loadStatus) { amount ->
            val offer = CoolMoneyManager.getInstance().appContext.getString(R.string.money_double_award)
            EventBus.getInstance().post(DoubleAwardEvent(amount.toLong(), DoubleAwardEvent.Award(offer)))
        }
    }

    /** Doubles today's sign-in award once, after its video; gives the extra coins. */
    fun claimDouble(onAward: (String) -> Unit) {
        CoolMoneyManager.getInstance().api.call("/money/signin/double") { data, _ ->
            if (data != null) {
                CoolMoneyManager.getInstance().coinBalance.value = data.get("balance").asDouble
                onAward(data.get("award").asString)
            }
        }
    }

    private fun request(activity: Activity?, loadStatus: MutableLiveData<Int>, onAward: (String) -> Unit) {
        if (requesting) return
        requesting = true
        loadStatus.value = 1
        CoolMoneyManager.getInstance().api.call("/money/signin") { data, e ->
            requesting = false
            loadStatus.value = if (data != null) 2 else -1
            if (data != null) {
                signInManager.update(data.getAsJsonObject("record"))
                CoolMoneyManager.getInstance().coinBalance.value = data.get("balance").asDouble
                onAward(data.get("award").asString)
            } else if (e is MoneyApiException && e.code == 10014) {
                // already signed today elsewhere: only the record is stale
                signInManager.load()
            } else if (activity != null && !activity.isFinishing) {
                Toast.makeText(activity, R.string.sign_in_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCleared() {
        taskEventDisposable?.dispose()
    }
}
