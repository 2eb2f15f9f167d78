/*
 * Second half of the like-button animation: when the first animation ends, it switches the icon to
 * the liked image and scales the button back to full size over 300 ms with the activity's shared
 * interpolator.
 */
package app.smallvideo.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.garnobex.incall.smallvideo.detail.SmallVideoActivity;

import app.ResourceIds;

/**
 * "喜欢"按钮动画
 */

public class LikeAnimationListener extends AnimatorListenerAdapter {

    public final SmallVideoActivity.VideoAdapter.VideoHolder holder;

    public LikeAnimationListener(SmallVideoActivity.VideoAdapter.VideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.likeButton.setImageResource(ResourceIds.ic_btn_like_like);
        holder.likeButton.animate()
                .scaleX(1F).scaleY(1F)
                .setDuration(300L)
                .setInterpolator(holder.adapter.activity.interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The holder's animating flag is cleared only after this scale-back ends,
                        // so it stays set through both phases.
                        holder.animating = false;
                    }
                }).start();
    }
}
