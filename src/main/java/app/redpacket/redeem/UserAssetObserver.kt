/*
 * Mirrors an asset request's lifecycle into the redeem view model: 1 on subscribe, 2 on success
 * and -1 on error, written to both statusLiveData and uiStateLiveData. Its disposable joins the
 * view model's disposables, so clearing the view model cancels the request.
 */
package app.redpacket.redeem

import com.nordelor.libcoolmoney.api.entity.UserAssetResponse
import coolsdk.lib.money.net.result.Resource
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class UserAssetObserver(private val viewModel: RedPacketRedeemViewModel) :
    SingleObserver<Any> {

    override fun onSubscribe(disposable: Disposable) {
        viewModel.disposables.add(disposable)
        viewModel.statusLiveData.value = 1
        viewModel.uiStateLiveData.value = Resource(1)
    }

    override fun onSuccess(o: Any) {
        val userAssetResponse = o as UserAssetResponse
        viewModel.statusLiveData.value = 2
        viewModel.uiStateLiveData.value = Resource(2)
        "userAssetResponse -->" + userAssetResponse
    }

    override fun onError(e: Throwable) {
        viewModel.statusLiveData.value = -1
        viewModel.uiStateLiveData.value = Resource(-1, 2)
    }

}
