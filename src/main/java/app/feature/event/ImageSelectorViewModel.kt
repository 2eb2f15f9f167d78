/*
 * Holds the image selector's state: scanner results, the album and image adapters, and the ordered
 * list of selected images. loadAllAlbumImages scans on the IO dispatcher and fills the adapters on
 * the main thread. selectImage and deselectImage keep selectedItems, each item's 1-based
 * selectedIndex and the adapters in step.
 */
package app.feature.event

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.event.adapter.AlbumAdapter
import app.feature.event.adapter.ImageAdapter
import app.feature.event.adapter.SelectedImageAdapter
import app.feature.event.model.ImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageSelectorViewModel:ViewModel() {
    private val albumScanner = AlbumScanner()
    private var loadJob : Job? = null
    var isLoading = MutableLiveData<Boolean>()
    val hasSelection = MutableLiveData<Boolean>()
    var startForResult = false
    var maxCount = 8
    var actionType = -1
    val selectedItems = ArrayList<ImageItem>()

    var albumAdapter = AlbumAdapter()
    var imageAdapter = ImageAdapter()
    val selectedAdapter  = SelectedImageAdapter(selectedItems)


    /**
     * 在工作线程中加载图片数据
     */
    fun loadAllAlbumImages(context: Context) {
        // Cancelling the previous job stops an older scan from filling the adapters after a newer
        // one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Main){
            val images = withContext(Dispatchers.IO){
               try {
                   // The camera placeholder is added for every actionType except 5.
                   albumScanner.loadAlbums(context,actionType != 5)
               }catch (e:Exception){
                   null
               }
            }

            // Album 0 is the default album holding every image, so the grid starts with all
            // images; a failed scan may leave it null.
            val album0 = albumScanner.getAlbum(0)
            imageAdapter.setData(album0?.images)
            albumAdapter.setData(images)
            // Set to true once loading has finished, not while it runs.
            isLoading.value = true
        }
    }

    fun deselectImage(imageItem: ImageItem?){
        if(imageItem == null) {
            return
        }
        selectedItems.remove(imageItem)

        // Renumbers the remaining items, for example removing B from [A=1, B=2, C=3] gives A=1,
        // C=2.
        selectedItems.forEachIndexed { index, imageItem ->
            imageItem.selectedIndex = index + 1
        }
        selectedAdapter.notifyDataSetChanged()

        hasSelection.value = selectedItems.isNotEmpty()

        imageItem.isSelected = false
        imageItem.selectedIndex = -1

        // A full refresh is needed because every selected item's number may have changed.
        imageAdapter.notifyDataSetChanged()
    }

    fun selectImage(imageItem: ImageItem?) {
        if(imageItem == null) {
            return
        }
        selectedItems.add(imageItem)
        selectedAdapter.notifyItemInserted(selectedItems.size-1)
        hasSelection.value = true

        imageItem.isSelected = true
        // The new item's number is its 1-based position, so the third selection gets 3.
        imageItem.selectedIndex = selectedItems.size
        val notifyPos = imageAdapter.items.indexOf(imageItem);
        imageAdapter.notifyItemChanged(notifyPos)
    }

    override fun onCleared() {
        loadJob?.cancel()
        // Clears the scanner's shared lists so the album data is dropped with the ViewModel.
        albumScanner.albums.clear()
        albumScanner.albumsByName.clear()
    }

}
