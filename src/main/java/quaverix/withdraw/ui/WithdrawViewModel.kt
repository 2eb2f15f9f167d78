/*
 * On construction, takes the shared CoolViewModel from the provider, wraps ApiServices.get() in a
 * QuaveRixRepo, and takes task 50 from the CoolViewModel as its RewardAdController.
 */
package quaverix.withdraw.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import core.lib.money.data.ApiServices
class WithdrawViewModel(application: Application) :AndroidViewModel(application) {

    /**
     * The CoolViewModel comes from the app-wide provider rather than being built here.
     */
    val coolViewModel = CoolViewModelProvider().get(CoolViewModel::class.java)
    val repo = QuaveRixRepo(ApiServices.get())

    val rewardLiveData = MutableLiveData<Int>()

    /**
     * The cast throws if task 50 has another type.
     */
    var rewardAdHelper = coolViewModel.getTask<RewardAdController>(50) as RewardAdController
}
