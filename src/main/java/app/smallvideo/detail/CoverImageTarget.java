/*
 * Glide target that takes a decoded cover Bitmap at the requested width and height and shows it in
 * the holder's cover view, logging the bean's preview value when it arrives.
 */
package app.smallvideo.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisanex.xeffect.api.store.enity.ContentInfo;
import com.garnobex.incall.smallvideo.detail.SmallVideoActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import common.log.LogUtil;
/**
 * 视频封面
 */

public class CoverImageTarget extends CustomTarget<Bitmap> {

    public final SmallVideoActivity.VideoAdapter.VideoHolder holder;
    public final ContentInfo bean;

    /**
     * width and height go to CustomTarget as the size Glide decodes to.
     */
    public CoverImageTarget(SmallVideoActivity.VideoAdapter.VideoHolder holder, int width, int height, ContentInfo bean) {
        super(width, height);
        this.holder = holder;
        this.bean = bean;
    }

    /**
     * Does nothing on clear, so the cover view keeps whatever image it last showed.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onResourceReady(@NonNull Bitmap o, @Nullable Transition<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) o;
        LogUtil.info("Video_SmallVideoActivity", "onResourceReady : " + bean.getDpreview());
        holder.coverView.setImageBitmap(bitmap);
    }
}
