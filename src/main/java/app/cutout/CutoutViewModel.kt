/*
 * Loads pages of cutout content from ApiClient into cutoutAdapter and drives the adapter's
 * load-more footer. The load-more listener calls loadNextPage, which asks for page + 1, while
 * loadPage(1) first empties the list and so works as a refresh. A result records the page,
 * completes the footer, appends the module's contents, ends load-more once pageid reaches pages,
 * and sets dataLoaded; a NetworkException sets errorMessage instead.
 */
package app.cutout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.prisanex.xeffect.api.store.enity.ContentData
import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.enity.PageDataBean
import app.api.ApiClient
import app.http.error.NetworkException

class CutoutViewModel(app: Application) : AndroidViewModel(app) {
    private val application: Application = app
    val cutoutAdapter = CutoutListAdapter()
    val errorMessage = MutableLiveData<String?>()
    val dataLoaded = MutableLiveData<Boolean>()
    /**
     * Last page that returned a result; starting at 1 makes the first load-more request page 2.
     */
    private var page: Int = 1

    init {
        // Loads the next page when the list reaches its end
        val ext = this.cutoutAdapter.loadMoreModule
        ext.setOnLoadMoreListener {
            this.loadNextPage()
        }
        ext.isEnableLoadMore = true
    }

    private fun loadNextPage() {
        this.loadPage(this.page + 1)
    }

    fun loadPage(pageId: Int) {
        if (pageId == 1) {
            this.cutoutAdapter.setList(null as List<ContentData>?)
        }
        ApiClient.ActionManager.getInstance().loadModuleData(117685, pageId, object : ApiClient.Callback {
            override fun onResult(data: PageDataBean) {
                // Set only on success, so after an error the next load-more requests the same page
                // again.
                page = pageId
                cutoutAdapter.loadMoreModule.loadMoreComplete()
                val moduleData = data.dataMap[data.moduleId] as ModuleData?
                moduleData?.let {
                    it.contents?.let { contents ->
                        this@CutoutViewModel.cutoutAdapter.appendData(contents)
                    }
                    // pageid >= pages marks the last page, and only that case calls loadMoreEnd().
                    if (it.pageid >= it.pages) {
                        this@CutoutViewModel.cutoutAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
                dataLoaded.setValue(true)
                data.toString()
            }

            override fun onError(e: Exception) {
                if (e is NetworkException) {
                    errorMessage.value = "无网络"
                }
                e.toString()
            }
        })
    }
}
