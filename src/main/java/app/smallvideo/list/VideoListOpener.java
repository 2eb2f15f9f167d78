/*
 * Kotlin no-argument function, held as a single instance, that opens the small-video list screen
 * when invoked.
 */
package app.smallvideo.list;

import com.garnobex.incall.smallvideo.main.SmallVideoListActivity;

import kotlin.jvm.functions.Function0;

/**
 * 打开界面封装
 *
 */

public final class VideoListOpener implements Function0 {

    public static final VideoListOpener instance = new VideoListOpener();

    private VideoListOpener() {

    }

    @Override
    public final Object invoke() {
        SmallVideoListActivity.open();
        // Returns null because opening the screen yields no result value.
        return null;
    }
}
