/*
 * Presenter for the small-video detail screen that holds the shared file module and list view
 * model singletons plus one reward ad helper. It answers whether an item is the current
 * incoming-call theme and whether its video is cached. It also runs the reward ad flow and starts
 * downloads through VideoDownloadManager. The helper is created in the constructor and destroyed
 * in onDestroy, so playRewardAd belongs between the two.
 */
package app.smallvideo.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.prisanex.xeffect.api.store.enity.ContentInfo;
import com.garnobex.incall.smallvideo.detail.SmallVideoActivity;

import lib.ad.manager.AdSwitchHolder;
import adkit.bridge.api.switcher.AdIndex;
import ads.display.tracker.AdActivityHolder;
import ads.display.tracker.provider.AdActivityHolderProvider;
import app.ad.RewardAdHelper;
import app.ad.RewardAdObserver;
import app.base.BasePresenter;
import app.base.store.kv.api.KeyValueStore;
import app.media.download.DownloadTask;
import app.media.download.VideoDownloadManager;
import app.smallvideo.data.VideoFileModule;
import app.smallvideo.data.VideoListViewModel;
import app.theme.CallThemeStore;
import common.log.LogUtil;
import com.common.base.util.NetworkUtils;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 控制器
 *
 */

public class SmallVideoPresenter extends BasePresenter<SmallVideoActivity> {

    public VideoFileModule fileModule;
    public VideoListViewModel videoCache;

    /**
     * Id of the current call theme, read on the first isIncomingCallResource call that passes the
     * default-dialer check and reused after that; empty string when no theme is set.
     */
    public String resourceId;

    public SmallVideoPresenter(SmallVideoActivity activity) {
        super(activity);
        fileModule = VideoFileModule.getInstance(this.activity);
        videoCache = VideoListViewModel.getInstance(this.activity);
        rewardAd = new RewardAdHelper(this.activity, 55555, AdSwitchHolder.instance.get(AdIndex.INDEX_REWARD_AD));
    }

    @Override
    public void onDestroy() {
        rewardAd.destroy();
    }

    @Override
    public void onStart() {

    }

    public RewardAdHelper rewardAd;

    /**
     * 判断是否来电秀资源
     */
    public boolean isIncomingCallResource(ContentInfo bean) {
        final Context context = activity;
        // The dialer check runs first, so when the app is not the default dialer the result is
        // false even for a null bean.
        if (!NetworkUtils.isDefaultDialer(context)) {
            LogUtil.warn("Video_SmallVideoPresenter", "判断是否来电秀资源: 否, 当前应用非默认电话应用");
            return false;
        }
        if (resourceId == null) {
            final CallThemeStore.Theme theme = CallThemeStore.getInstance(context).getCurrentTheme();
            resourceId = theme == null ? "" : theme.id;
        }
        if (bean == null) {
            LogUtil.warn("Video_SmallVideoPresenter", "判断是否来电秀资源: 否, bean = null ");
            return false;
        }
        // Compares as strings: a theme id of "1024" matches a bean whose mapid is 1024.
        final boolean isIncomingCallRes = TextUtils.equals(resourceId, String.valueOf(bean.getMapid()));
        if (isIncomingCallRes) {
            LogUtil.info("Video_SmallVideoPresenter", "判断是否来电秀资源: 是, 当前设置资源ID = " + resourceId);
        } else {
            LogUtil.warn("Video_SmallVideoPresenter", "判断是否来电秀资源: 否, 当前设置资源ID = " + resourceId);
        }

        return isIncomingCallRes;


    }

    /**
     * 选择视频是否已缓存完成(和视频列表同步)
     */
    public boolean isVideoCached(ContentInfo bean) {
        final String videoUrl = bean.getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            KeyValueStore store = videoCache.store;
            // Reads the flag stored under "H_" plus the URL's hash code, e.g. hash 12345 gives key
            // "H_12345". Unset keys and empty URLs count as not cached, and bean must not be null.
            return store.getBoolean("H_" + videoUrl.hashCode(), false);
        }
        return false;
    }

    /**
     * 激励视频广告
     */
    public void playRewardAd(Runnable onAdPrepare, Runnable onAdShown, Runnable onAdFailed) {
        LogUtil.info("Video_SmallVideoPresenter", "播放激励视频广告");
        final RewardAdHelper helper = this.rewardAd;
        final Activity activity = this.activity;
        //绑定事件
        helper.onAdPrepare = onAdPrepare;
        helper.onAdShown = onAdShown;
        helper.onAdFailed = onAdFailed;
        AdActivityHolder activityHolder = AdActivityHolderProvider.instance.get();
        activityHolder.attach(activity);
        helper.activityRef = new WeakReference<>(activity);
        // The ad loads on an IO thread and results reach RewardAdObserver on the main thread,
        // along with onAdFailed. If the source emits nothing for 8 seconds, the stream fails with
        // a timeout error.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            RewardAdHelper.loadAd(helper, activity, emitter);
        }).timeout(8L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RewardAdObserver(helper, 7, activity, onAdFailed));
    }

    /**
     * 下载视频
     *
     * @param videoUrl 视频链接
     */
    public void downloadVideo(final String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtil.info("Video_VideoFileModule", "尝试下载文件 : 传入链接为空");
        } else {
            boolean downloaded = VideoFileModule.isDownloaded(videoUrl);
            boolean downloading = true;
            DownloadTask task;
            // status 2: the task is still downloading
            if (TextUtils.isEmpty(videoUrl) || (task = VideoDownloadManager.getTask(videoUrl)) == null
                    || task.info.status != 2) {
                downloading = false;
            }
            // An existing file takes priority over a running task. A new download starts only when
            // neither holds, and it writes to the path VideoFileModule derives from the URL.
            if (downloaded) {
                LogUtil.info("Video_VideoFileModule", "尝试下载文件 : 文件已下载");
            } else if (downloading) {
                LogUtil.info("Video_VideoFileModule", "尝试下载文件 : 文件正在下载");
            } else {
                LogUtil.info("Video_VideoFileModule", "尝试下载文件 : 开始下载");
                VideoDownloadManager.download(fileModule.context, videoUrl, VideoFileModule.getFilePath(videoUrl));
            }
        }
    }
}
