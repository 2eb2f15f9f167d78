package quaverix.withdraw.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import coolsdk.lib.money.QuaveRixViewModel
import coolsdk.lib.money.QuaveRixViewModelFactory
import lib.cool.money.net.ApiProvider
class WithdrawViewModel(application: Application) :AndroidViewModel(application) {

    /**
     * The QuaveRixViewModel comes from the factory rather than being built here.
     */
    val coolViewModel = QuaveRixViewModelFactory().get(QuaveRixViewModel::class.java)
    val repo = QuaveRixRepo(ApiProvider.getApi())

    val rewardLiveData = MutableLiveData<Int>()

    /**
     * Task 50 must be a RewardAdController, otherwise this cast throws while the view model is
     * being constructed.
     */
    var rewardAdHelper = coolViewModel.getTask(50) as RewardAdController
}
