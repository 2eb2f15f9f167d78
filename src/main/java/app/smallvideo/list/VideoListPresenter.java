/*
 * Presenter for the video list screen: each onStart asks the shared view model to load data, and a
 * tap opens the detail screen at the tapped item's position in the loaded list.
 */
package app.smallvideo.list;

import androidx.annotation.Nullable;

import com.prisanex.xeffect.api.store.enity.ContentInfo;
import com.garnobex.incall.smallvideo.detail.SmallVideoActivity;
import com.garnobex.incall.smallvideo.main.SmallVideoListActivity;

import app.base.BasePresenter;
import app.smallvideo.data.VideoListViewModel;

import java.util.List;

/**
 * 视频列表操作
 */

public class VideoListPresenter extends BasePresenter<SmallVideoListActivity> {

    public VideoListViewModel viewModel;

    public VideoListPresenter(SmallVideoListActivity activity) {
        super(activity);
        viewModel = VideoListViewModel.getInstance(view);
    }

    /**
     * 视频单击展开, 打开界面
     */
    public void openVideoDetail(@Nullable ContentInfo bean) {
        final List<ContentInfo> dataList = viewModel.videoList.getValue();
        //点击条目
        if (bean != null && dataList != null && dataList.contains(bean)) {
            SmallVideoActivity.start(activity, dataList.indexOf(bean));
        } else {
            SmallVideoActivity.start(activity, 0);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {
        viewModel.loadData();
    }
}
