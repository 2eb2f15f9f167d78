/*
 * Adds a horizontal progress bar, docked at the bottom, to the inherited view, and fills it from
 * the progress listener. play sets up a looping source, starts it and then tells the optional
 * callback; stop releases playback and empties the bar.
 */
package com.garnobex.incall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A small video's player: the video player's view with a thin progress bar at its foot, which
 * follows the playing position over the video's length.
 */
public class SmallVideoView extends d.x.a.r.c.b {

    /** Hears when a video is set up and starts. */
    public interface Callback {
        void onPrepare();
    }

    public Callback callback;
    public final ProgressBar progressBar;

    public SmallVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar counts in thousandths. A position of 3000 in a duration of 12000 gives 3000 *
        // 1000 / 12000 = 250, which is a quarter full.
        progressBar.setMax(1000);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(progressBar, params);
        setProgressListener((position, duration) -> progressBar.setProgress((int) (position * 1000 / duration)));
    }

    /** Plays the video at [path] (a file or a link) from its start, looping. */
    public void play(String path) {
        setUp(path, true, "");
        setLooping(true);
        startPlayLogic();
        if (callback != null) {
            callback.onPrepare();
        }
    }

    public void stop() {
        release();
        // Reset here so that the next video bound to this view starts with an empty bar.
        progressBar.setProgress(0);
    }
}
