/*
 * Holds the image picker's state. It loads albums on the IO dispatcher, fills the grid and album
 * adapters on Main, and reports through LiveData. selectedItems is the same list the selection
 * adapter shows, so addItem and removeItem change both and must call the matching notify methods.
 * selectIndex stays 1-based and matches each item's place in the selection.
 */
package com.prisanex.xeffect.ui.album

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisanex.xeffect.ui.album.adapter.AlbumSelectedAdapter
import app.feature.event.model.ImageItem
import app.feature.event.AlbumScanner as AlbumLoader
import app.feature.event.adapter.AlbumAdapter
import app.feature.event.adapter.ImageAdapter
import app.feature.event.model.AlbumItem as Album
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageSelectorViewModel : ViewModel() {

    /**
     * Each new load cancels the one before it, so only the latest result reaches the adapters.
     */
    var loadJob: Job? = null

    var multiSelect: Boolean = false

    val albumLoader = AlbumLoader()

    var loadingState = MutableLiveData<Boolean>()

    val selectedState = MutableLiveData<Boolean>()

    var maxSelectCount = 8

    var sourceType: Int = -1

    val selectedItems = ArrayList<ImageItem>()

    var albumAdapter: AlbumAdapter = AlbumAdapter()

    var imageAdapter: ImageAdapter = ImageAdapter()

    /**
     * Gets the selectedItems instance itself, so changing the list changes what this adapter
     * shows.
     */
    val selectedAdapter: AlbumSelectedAdapter = AlbumSelectedAdapter(selectedItems)

    fun loadAllAlbumImages(context: Context) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            val allAlbums: List<Album>? = withContext(context = Dispatchers.IO) {
                // Any loading exception becomes null, and albumAdapter then gets null data.
                try {
                    // The second argument is false only when sourceType is 5.
                    albumLoader.loadAlbums(context, sourceType != 5)
                } catch (e: Exception) {
                    null
                }
            }
            // The grid shows the loader's first album, and gets null if there is none.
            val coverAlbum = albumLoader.getAlbum(0)
            imageAdapter.setData(coverAlbum?.images)
            albumAdapter.setData(allAlbums)
            // This runs on Main, so setting value directly is allowed.
            loadingState.value = true
        }
    }

    override fun onCleared() {
        loadJob?.cancel()
        albumLoader.albums.clear()
        albumLoader.albumsByName.clear()
        super.onCleared()
    }

    fun addItem(item: ImageItem?) {
        if (item == null) return
        selectedItems.add(item)
        selectedAdapter.notifyItemInserted(selectedItems.size - 1)
        selectedState.value = true
        item.isSelected = true
        // Equals the size after adding: with two already selected, the new item gets 3.
        item.selectIndex = selectedItems.size
        val pos = imageAdapter.data.indexOf(item)
        imageAdapter.notifyItemChanged(pos)
    }

    fun removeItem(item: ImageItem?) {
        if (item == null) return
        selectedItems.remove(item)
        // Renumber the remaining selections starting at 1
        selectedItems.forEachIndexed { index, imageItem -> imageItem.selectIndex = index + 1 }
        selectedAdapter.notifyDataSetChanged()
        selectedState.value = false
        item.isSelected = false
        // -1 marks an item as not selected.
        item.selectIndex = -1
        // A full refresh, because removing one item shifts the numbers of the others.
        imageAdapter.notifyDataSetChanged()
    }
}
