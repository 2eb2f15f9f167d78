/*
 * Loads the store module page by page through ApiClient.ActionManager: page 1 replaces videoList,
 * later pages append to it, and loadState tracks each request. Both LiveData fields are set with
 * setValue, so load, loadMore and the ApiClient callbacks must run on the main thread. A key-value
 * store named small_video_cache holds one flag per cached link.
 */
package app.smallvideo.data;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.prisanex.xeffect.api.store.enity.ContentData;
import com.prisanex.xeffect.api.store.enity.ContentInfo;
import com.prisanex.xeffect.api.store.enity.ModuleData;
import com.prisanex.xeffect.api.store.enity.PageDataBean;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import app.base.store.kv.api.KeyValueStore;

/**
 * The small videos, page by page from the content store's small-video module, shared by the list
 * and the detail pages; and which of them are cached on the device.
 */
public class VideoListViewModel {

    public static final int MODULE_ID = 117687;
    /** loadState: a page came and more follow, a page failed, the last page came, a page is loading. */
    public static final int STATE_MORE = 1, STATE_ERROR = 2, STATE_END = 3, STATE_LOADING = 4;

    private static VideoListViewModel instance;

    public final MutableLiveData<List<ContentInfo>> videoList = new MutableLiveData<>();
    /**
     * Starts at 0, which is none of the named states, so loadMore called before any load asks for
     * page 1.
     */
    public final MutableLiveData<Integer> loadState = new MutableLiveData<>(0);
    public final KeyValueStore store;
    /** The last page that came. */
    public int page;

    private VideoListViewModel(Context context) {
        store = new KeyValueStore(context, "small_video_cache");
    }

    public static synchronized VideoListViewModel getInstance(Context context) {
        if (instance == null) {
            instance = new VideoListViewModel(context.getApplicationContext());
        }
        return instance;
    }

    public void loadData() {
        load(1);
    }

    /** Asks for the next page unless one is loading or the last one came. */
    public void loadMore() {
        Integer state = loadState.getValue();
        // The loading and end states block a request. After an error, the failed page is asked for
        // again, since page only moves on success.
        if (state != null && state != STATE_LOADING && state != STATE_END) {
            load(page + 1);
        }
    }

    /** The list side's mark that a video's file is on the device. */
    public void markCached(String videoUrl) {
        // Keyed by H_ plus the link's hashCode, the same hash that VideoFileModule uses to name
        // the file.
        store.putBoolean("H_" + videoUrl.hashCode(), true);
    }

    private void load(final int pageId) {
        loadState.setValue(STATE_LOADING);
        ApiClient.ActionManager.getInstance().loadModuleData(MODULE_ID, pageId, new ApiClient.Callback() {
            @Override
            public void onResult(PageDataBean data) {
                // Reads the module that the answer names as its own; a missing module adds nothing
                // and ends the list.
                ModuleData module = data.getDataMap().get(data.getModuleId());
                List<ContentInfo> list = new ArrayList<>();
                // A fresh list copies the current one and is then extended, so observers receive a
                // new list object.
                if (pageId > 1 && videoList.getValue() != null) {
                    list.addAll(videoList.getValue());
                }
                if (module != null && module.getContents() != null) {
                    for (ContentData content : module.getContents()) {
                        if (content.getContentInfo() != null) {
                            list.add(content.getContentInfo());
                        }
                    }
                }
                page = pageId;
                videoList.setValue(list);
                // Pageid 2 of 3 pages gives STATE_MORE; pageid 3 of 3 gives STATE_END.
                loadState.setValue(module == null || module.getPageid() >= module.getPages() ? STATE_END : STATE_MORE);
            }

            @Override
            public void onError(Exception e) {
                loadState.setValue(STATE_ERROR);
            }
        });
    }
}
