/*
 * Runs the money page's daily sign-in from two inputs: the record read from the server and the
 * shared task list. Each new list or record goes through onSignInDataChanged. That call stores the
 * record, runs a sign-in that was waiting for it, picks today's task and sets the seven-day task's
 * progress. Claims go through the task's obtainReward, report through the caller's loadStatus and
 * always reload the record afterwards. The double award is a video followed by claimDouble.
 */
package app.feature.money

import android.app.Activity
import android.util.SparseArray
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import ad.video.RewardVideoLoader
import com.google.gson.JsonObject
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.ui.signin.SignInDialog
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.money.SignInDailyRewardCallback
import com.prisanex.xeffect.ui.money.SignInDoubleRewardCallback
import common.app.base.ad.AdSwitch
import core.lib.money.data.ApiServices
import io.reactivex.disposables.Disposable
import lib.ad.manager.AdSwitchHolder
import lib.common.core.AppViewModelProvider
import lib.money.CoolMoneyManager
import lib.money.core.data.task.SignInTask
import lib.money.task.SignInAwardTable
import lib.money.ui.reward.CoinRewardInfo
import lib.money.ui.signin.dialog.DoubleAwardEvent
import lib.suite.money.task.CoinTask

/**
 * The daily sign-in of the money page: a run of days kept on the coin server, each day a task of
 * the money library (types 31-38) whose award is that day's coins; task 54 doubles today's award
 * after a fully watched video, and task 72 pays once seven days are signed in a row.
 */
class SignInViewModel : ViewModel() {

    /** The server's record: days signed in a row as of today, and whether today is signed. */
    class SignInRecord(val signedDays: Int, val signedToday: Boolean)

    /** Loads and holds the server's sign-in record; loading while a load runs. */
    class SignInManager(private val repo: QuaveRixRepo) {
        /**
         * Gets a value only when a response arrives, so a failed request leaves the previous
         * record in place.
         */
        val signInData = MutableLiveData<SignInRecord>()
        var loading = false
            private set

        fun load() {
            loading = true
            repo.request(repo.apiClient.api.get<JsonObject>(null, JsonObject::class.java, "/api/v3/sign_in")) { data, _ ->
                loading = false
                // The response must hold both sign_days and signed_today, and the new record
                // replaces the old one whole.
                data?.let { signInData.value = SignInRecord(it.get("sign_days").asInt, it.get("signed_today").asBoolean) }
            }
        }
    }

    /** Today's day of the run among the tasks: the day signed today, else the next day by the record. */
    class TaskMapper(private val model: SignInViewModel) {
        /**
         * Days 31 to 38 are checked in order, and the first whose obtainCountData is above zero
         * wins. obtainCountData must already hold a value. If no day qualifies, the type that
         * SignInAwardTable gives for the record's signedDays is used; a missing type or a task
         * that is not a SignInTask gives null.
         */
        fun findTask(tasks: SparseArray<AbsTask>): SignInTask? =
            (31..38).mapNotNull { tasks.get(it) as? SignInTask }.firstOrNull { it.obtainCountData.value!! > 0 }
                ?: tasks.get(SignInAwardTable.typeForDay(model.signInRecord.signedDays)) as? SignInTask
    }

    /**
     * Taken from AppViewModelProvider rather than this model's store, so its taskArray outlives
     * this model; that is why the observer from init is removed in onCleared.
     */
    val tasks: CoolViewModel = AppViewModelProvider().get(CoolViewModel::class.java)
    val repo = QuaveRixRepo(ApiServices.get())
    val signInManager = SignInManager(repo)
    val taskMapper = TaskMapper(this)
    var taskEventDisposable: Disposable? = null
    /** Today's day of the run (taskData, as the sign-in callbacks name it). */
    val signInTask = MutableLiveData<SignInTask>()
    val taskData: MutableLiveData<SignInTask> get() = signInTask
    /** Coins a sign-in or its double just paid, for the award dialog (rewardData in the callbacks). */
    val signInReward = MutableLiveData<CoinRewardInfo?>()
    val rewardData: MutableLiveData<CoinRewardInfo?> get() = signInReward
    var signInRecord = SignInRecord(0, false)
        private set
    /** The coins of days 1-7 of the run, from its tasks. */
    val signInAwardNumList: List<String> get() = (31..37).map { tasks.getTask<AbsTask>(it)?.coin ?: "" }
    /** A new task list (a new day, perhaps): the record is read again, and today's task picked from both. */
    private val taskObserver = Observer<SparseArray<AbsTask>> {
        // The current record is applied to the new list at once, before the reload finishes.
        onSignInDataChanged(signInRecord)
        signInManager.load()
    }
    /** What waits for the record being read (a sign-in asked for before it came). */
    private var afterRecord: (() -> Unit)? = null

    init {
        signInManager.load()
        tasks.taskArray.observeForever(taskObserver)
    }

    /** A new record or task list: today's task again, and the seven-day task's progress. */
    fun onSignInDataChanged(record: SignInRecord?) {
        if (record == null) return
        signInRecord = record
        // The waiting action runs only once no load is running. It is cleared before it runs, so
        // it fires once.
        if (!signInManager.loading) afterRecord?.also { afterRecord = null }?.invoke()
        val array = tasks.taskArray.value ?: return
        taskMapper.findTask(array)?.let { signInTask.value = it }
        tasks.getTask<AbsTask>(72)?.run {
            // Capped at the task's maximum: with maxProgress 7, a run of 9 days shows 7.
            progressData.value = minOf(record.signedDays, maxProgress)
            updateState()
        }
    }

    /** A watched video of the sign-in double task (54) changes the record: read it again. */
    fun onTaskEvent(event: TaskEvent) {
        if (event.source is SignInTask || event.source.type == 54) signInManager.load()
    }

    /** Signed today by the latest record; not known (false) while it is read again. */
    fun isSignedToday() = signInRecord.signedToday && !signInManager.loading

    /** The sign-in dialog, with the run's days and coins: sign in there, or sign in and double by a video. */
    fun signIn(activity: Activity?, loadStatus: MutableLiveData<Int>) {
        if (activity == null || activity.isFinishing) return
        val dialog = SignInDialog(activity)
        // the index of the last day signed in the row of seven
        dialog.signedDays = minOf(signInRecord.signedDays, 7) - 1
        dialog.signInAwardNumList = ArrayList(signInAwardNumList)
        dialog.signClickListener = object : SignInDialog.SignClickListener {
            override fun onSignIn() {
                val array = tasks.taskArray.value ?: return
                val task = taskMapper.findTask(array) ?: return
                // The task is looked up again at click time, so changes made while the dialog was
                // open count. With no list or no task, the click does nothing.
                request(activity, task, loadStatus, SignInDailyRewardCallback(this@SignInViewModel, task, array))
            }

            // The video plays only after the plain sign-in paid an award with content; a failed
            // sign-in shows a toast instead.
            override fun onDoubleSignIn() = sign(activity, loadStatus) { playDoubleVideo(activity, loadStatus) }

            override fun onClose() {}
        }
        dialog.show()
    }

    /** Signs in on opening the page; the dialog that offers to double the award follows. */
    fun autoSignIn(activity: Activity?, loadStatus: MutableLiveData<Int>) {
        val action = {
            if (!isSignedToday()) sign(activity, loadStatus) { amount ->
                val offer = CoolMoneyManager.getInstance().appContext.getString(R.string.money_double_award)
                // The paid amount must be a whole number for toLong; it is posted with the offer
                // text.
                EventBus.getInstance().post(DoubleAwardEvent(amount.toLong(), DoubleAwardEvent.Award(offer)))
            }
        }
        // While the record loads, only the latest call is kept, and it runs from
        // onSignInDataChanged.
        if (signInManager.loading) afterRecord = action else action()
    }

    /** The double of today's award (task 54), after its video was watched to the end. */
    fun claimDouble() {
        val double = tasks.getTask<CoinTask>(54) ?: return
        val today = signInTask.value ?: return
        // The double task's step is finished before its reward is claimed; if either task is
        // missing, both steps are skipped.
        AbsTask.finishStep(double)
        double.obtainReward(repo, SignInDoubleRewardCallback(this, today))
    }

    /** Plays the double task's video; its full play (request code 3010) pays the double. */
    fun playDoubleVideo(activity: Activity, loadStatus: MutableLiveData<Int>) {
        val adId = AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_MONEY_REWARD_AD)
        RewardVideoLoader(activity, 54, 18020, adId, autoShow = true).load(activity, loadStatus, 3010)
    }

    /** Signs today's day in without the award dialog; [onAward] gets the coins paid. */
    private fun sign(activity: Activity?, loadStatus: MutableLiveData<Int>, onAward: (String) -> Unit) {
        val array = tasks.taskArray.value ?: return
        val task = taskMapper.findTask(array) ?: return
        request(activity, task, loadStatus) { result, error ->
            taskMapper.findTask(array)?.let { signInTask.value = it }
            result?.firstAward?.content?.let(onAward)
            error?.let { showFailure(activity, it) }
        }
    }

    private fun request(activity: Activity?, task: SignInTask, loadStatus: MutableLiveData<Int>, callback: (ActivityResult?, Throwable?) -> Unit) {
        // loadStatus follows the claim: 1 while it runs, 2 on a result, and -1 on an error or when
        // obtainReward starts no request (returns null).
        loadStatus.value = 1
        val pending = task.obtainReward(repo) { result, error ->
            loadStatus.value = if (result != null) 2 else -1
            callback(result, error)
            // The record is read again after every claim, failed or not, so isSignedToday stays
            // false until it returns.
            signInManager.load()
        }
        if (pending == null) loadStatus.value = -1
    }

    private fun showFailure(activity: Activity?, error: Throwable) {
        if (activity == null || activity.isFinishing) return
        Toast.makeText(activity, activity.getString(R.string.sign_in_fail) + ": " + error.message, Toast.LENGTH_SHORT).show()
    }

    override fun onCleared() {
        // Undoes the observeForever from init, since the shared list would otherwise keep this
        // model alive.
        tasks.taskArray.removeObserver(taskObserver)
        taskEventDisposable?.dispose()
        repo.clear()
    }
}
