/*
 * Loads pages of one fixed module through ApiClient and appends each page's contents to the
 * CutoutListAdapter that it owns. The adapter's load-more callback requests currentPage + 1.
 * Results are reported through errorMessage and loaded.
 */
package app.galberio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.ApiClient
import app.cutout.CutoutListAdapter
import app.http.error.NetworkException
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.api.store.enity.ModuleData

class GalberioListViewModel(val app: Application) : AndroidViewModel(app) {
    val errorMessage = MutableLiveData<String>()
    val loaded = MutableLiveData<Boolean>()
    var adapter = CutoutListAdapter()
    /**
     * Updated only on success, so after a failure load-more asks for the same page again: if page
     * 2 fails, currentPage stays 1 and the next request is again 2.
     */
    var currentPage = 1

    init {
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(currentPage + 1) }
        adapter.loadMoreModule.isEnableLoadMore = true
    }

    fun loadPage(page: Int) {
        if (page == 1) {
            adapter.setList(null)
        }
        ApiClient.ActionManager.getInstance().loadModuleData(128293, page, object: ApiClient.Callback {
            override fun onError(e: Exception) {
                // Only network errors set the message; other failures change no state, and loaded
                // is not emitted.
                if (e is NetworkException) {
                    errorMessage.value = "无网络"
                }
                e.toString()
            }

            override fun onResult(pageData: PageDataBean) {
                currentPage = page
                adapter.loadMoreModule.loadMoreComplete()
                (pageData.dataMap[pageData.moduleId] as ModuleData?)?.let { d->
                    d?.contents?.let {
                        adapter.appendData(it)
                    }
                    // For example, pageid 3 with pages 3 ends load-more, so no page 4 is
                    // requested.
                    if (d.pageid >= d.pages) {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }
                loaded.value = true
                pageData.toString()
            }
        })
    }
}
