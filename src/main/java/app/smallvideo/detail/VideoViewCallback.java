/*
 * Player-view callback bound to one holder: it hands itself to PlayerPrepareHelper on prepare and
 * offers fades for the holder's cover image.
 */
package app.smallvideo.detail;

import com.garnobex.incall.common.view.SmallVideoView;
import com.garnobex.incall.smallvideo.detail.SmallVideoActivity;

import app.media.player.PlayerPrepareHelper;

/**
 * 视频控件回调
 */

public class VideoViewCallback implements SmallVideoView.Callback {

    public final SmallVideoActivity.VideoAdapter.VideoHolder holder;

    public VideoViewCallback(SmallVideoActivity.VideoAdapter.VideoHolder holder) {
        this.holder = holder;
    }

    public void fadeOutCover() {
        // The cover fades out over 250 ms, while fadeInCover uses a 0 ms duration so it reappears
        // at once.
        holder.coverView.animate().alpha(0F).setDuration(250L).start();
    }

    public void fadeInCover() {
        holder.coverView.animate().alpha(1F).setDuration(0L).start();
    }

    @Override
    public void onPrepare() {
        PlayerPrepareHelper.prepare(this);
    }
}
