/*
 * Network listener that reloads the cartoon template list once connectivity returns. While offline
 * it does nothing; otherwise it unregisters the listener keyed by CartoonResultFragment's class
 * name, cancels any still-running load job and starts a new IO coroutine that posts the categories
 * to listData.
 */
package com.prisanex.xeffect.ui.effect.result.cartoon

import androidx.lifecycle.viewModelScope
import com.common.base.util.NetworkUtils
import com.prisanex.xeffect.network.NetworkStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 重新加载动漫数据
 */
class CartoonResultViewModelLoadListData2(private val viewModel: CartoonResultViewModel) : NetworkStateManager.Listener {
    override fun onNetworkChanged() {

        if (!NetworkUtils.isNetworkAvailable(viewModel.application.applicationContext)) {
            return
        }

        NetworkStateManager.getInstance().removeListener(CartoonResultFragment::class.java.name)


        if (viewModel.job != null && !viewModel.job!!.isCancelled) {
            viewModel.job?.cancel()
        }

        // viewModelScope 会在 ViewModel.onCleared 时取消
        viewModel.job = viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.listData.postValue(viewModel.cartoonModel.getTemplateCategories(viewModel.application))
        }
    }

}
