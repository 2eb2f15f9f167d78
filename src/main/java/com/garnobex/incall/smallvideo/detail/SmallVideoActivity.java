/*
 * Pages full screen through the video list held by the presenter's videoCache, starting at the
 * index given to start. initData joins a VideoLayoutManager to the adapter's PageState; on the
 * first layout, PageState selects the start page and plays it through selectPage. The adapter
 * tracks currentPosition and the single holder that plays. A holder plays its file from
 * VideoFileModule when the file is cached, and otherwise asks the presenter to download it. The
 * adapter is registered as a VideoDownloadManager listener for the activity's life, so it can play
 * the shown page once that download finishes. Pause, resume and destroy are passed on to the
 * playing holder.
 */
package com.garnobex.incall.smallvideo.detail;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnobex.incall.common.view.SmallVideoView;
import com.garnobex.incall.common.view.VideoLayoutManager;
import com.garnobex.incall.framework.CommonActivity;
import com.prisanex.xeffect.R;
import com.prisanex.xeffect.api.store.enity.ContentInfo;

import java.util.ArrayList;
import java.util.List;

import app.ResourceIds;
import app.media.download.DownloadTask;
import app.media.download.VideoDownloadManager;
import app.smallvideo.data.VideoFileModule;
import app.smallvideo.detail.CoverImageTarget;
import app.smallvideo.detail.LikeAnimationListener;
import app.smallvideo.detail.SmallVideoPresenter;
import app.smallvideo.detail.VideoViewCallback;

/**
 * The small videos one a page, from the one tapped in the list: a swipe pages to the next or the
 * previous video. Each page shows its cover until its video (downloaded first) plays, and a like
 * button.
 */
public class SmallVideoActivity extends CommonActivity<SmallVideoPresenter> {

    /**
     * index is the list position to open on, read back in readArguments. Only an Activity can
     * start this screen, so no new-task flag is needed.
     */
    public static void start(Activity activity, int index) {
        Intent intent = new Intent(activity, SmallVideoActivity.class);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    /** The video list's load state (VideoListViewModel.STATE_*), told on the last page. */
    public int loadState;
    public final Interpolator interpolator = new OvershootInterpolator();
    public int startIndex;
    /**
     * Set in initData; setData and selectPage reach it through the activity.
     */
    public RecyclerView recyclerView;
    public VideoAdapter adapter;

    @Override
    public void readArguments(android.os.Bundle savedInstanceState) {
        // A missing extra opens the first video.
        startIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    public SmallVideoPresenter createPresenter() {
        return new SmallVideoPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_small_video;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initListeners() {
        findViewById(R.id.small_video_tv_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.small_video_rv);
        VideoLayoutManager layoutManager = new VideoLayoutManager(this);
        adapter = new VideoAdapter(this);
        // The start page must be known before any data arrives: setData scrolls to it on the first
        // non-empty list, and PageState selects it on the first layout that has items.
        adapter.currentPosition = startIndex;
        // Layout completions go to PageState, and that is the only path by which the first page
        // starts playing.
        layoutManager.listener = adapter.pageState;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Every list the cache emits goes through setData, which appends when the old list is a
        // prefix of the new one, so pages loaded by loadMore leave the current page where it is.
        presenter.videoCache.videoList.observe(this, adapter::setData);
        presenter.videoCache.loadState.observe(this, state -> loadState = state);
        // The listener list is a static field and the adapter holds this activity, so the removal
        // in onDestroy is what lets the activity go once the screen is closed.
        VideoDownloadManager.listeners.add(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the playing holder has a running video, so only that holder is paused. playing is
        // null until a page is first selected.
        if (adapter.playing != null) {
            adapter.playing.videoView.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the same holder that onPause paused.
        if (adapter.playing != null) {
            adapter.playing.videoView.onVideoResume();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the playing page stops, so onFinished can no longer call play on a
        // page that is being torn down.
        VideoDownloadManager.listeners.remove(adapter);
        if (adapter.playing != null) {
            adapter.playing.stop();
        }
        super.onDestroy();
    }

    public static class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder>
            implements VideoDownloadManager.Listener {

        public final SmallVideoActivity activity;
        /**
         * The adapter's own copy of the list, changed only by setData.
         */
        public final List<ContentInfo> data = new ArrayList<>();
        public final PageState pageState = new PageState(this);
        /** The page that is shown (and plays). */
        public int currentPosition;
        /**
         * The one holder whose video runs. selectPage switches it, and pause, resume, destroy and
         * finished downloads act on it; it is null before the first selection.
         */
        public VideoHolder playing;

        public VideoAdapter(SmallVideoActivity activity) {
            this.activity = activity;
        }

        /** A longer list that keeps the shown videos adds the new ones after them. */
        public void setData(List<ContentInfo> list) {
            int old = data.size();
            // Suppose the adapter shows [A, B] and the new list is [A, B, C, D]. Then old is 2,
            // the first two items match, and C and D are inserted at 2, so the shown pages and the
            // playing holder are untouched. Any other list, such as [B, C], replaces everything.
            // Matching uses ContentInfo's equals. An empty old list always counts as a prefix.
            if (list.size() >= old && list.subList(0, old).equals(data)) {
                data.addAll(list.subList(old, list.size()));
                notifyItemRangeInserted(old, list.size() - old);
            } else {
                data.clear();
                data.addAll(list);
                notifyDataSetChanged();
            }
            // Only the first filling scrolls to the tapped page. Later lists, including full
            // replacements, leave the position where the user swiped it.
            if (old == 0 && !data.isEmpty()) {
                activity.recyclerView.scrollToPosition(currentPosition);
            }
        }

        /** Plays the page at currentPosition and stops the one that played. */
        public static void selectPage(VideoAdapter adapter, boolean byScroll) {
            // Holders are looked up by adapter position, and a page that is not laid out has no
            // holder. In that case the method returns and the page that was playing goes on
            // playing.
            RecyclerView.ViewHolder holder = adapter.activity.recyclerView.findViewHolderForAdapterPosition(adapter.currentPosition);
            if (!(holder instanceof VideoHolder)) {
                return;
            }
            // A holder that is selected again is not stopped first; play is simply called on it
            // again.
            if (adapter.playing != null && adapter.playing != holder) {
                adapter.playing.stop();
            }
            adapter.playing = (VideoHolder) holder;
            adapter.playing.play();
        }

        /** A new page is shown: near the list's end the next page of videos is asked for. */
        public void notifyPageSelected() {
            // With 10 videos, more are asked for once position 8 or 9 (the last two pages) is
            // shown; with an empty list any position asks. The new items come back through
            // setData.
            if (currentPosition >= getItemCount() - 2) {
                activity.presenter.videoCache.loadMore();
            }
        }

        /** The shown page's video plays once its file is down. */
        @Override
        public void onFinished(DownloadTask task) {
            // Failed downloads and downloads for other pages are ignored. Only a done file whose
            // url equals the playing page's video url calls play again.
            if (playing != null && task.info.status == DownloadTask.STATUS_DONE
                    && task.info.url.equals(playing.bean.getVideoUrl())) {
                playing.play();
            }
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small_video, parent, false);
            return new VideoHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            // The holder is reused for whichever video sits at this position.
            holder.bind(data.get(position));
        }

        @Override
        public void onViewRecycled(@NonNull VideoHolder holder) {
            // A holder leaving the screen releases its player and shows its cover again.
            holder.stop();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * One full-screen page: a player, a cover shown over it until the video plays, a like
         * button and a name. bean is the video bound most recently.
         */
        public static class VideoHolder extends RecyclerView.ViewHolder {
            public final VideoAdapter adapter;
            public final SmallVideoView videoView;
            public final ImageView coverView;
            public final ImageView likeButton;
            public final TextView nameView;
            /**
             * Used both as the player's Callback and by bind and stop, which call fadeInCover on
             * it.
             */
            public final VideoViewCallback callback;
            /**
             * Set by like(); while it is true, further like taps are ignored.
             */
            public boolean animating;
            public ContentInfo bean;

            public VideoHolder(View view, VideoAdapter adapter) {
                super(view);
                this.adapter = adapter;
                videoView = view.findViewById(R.id.small_video_player);
                coverView = view.findViewById(R.id.small_video_iv_cover);
                likeButton = view.findViewById(R.id.small_video_iv_like);
                nameView = view.findViewById(R.id.small_video_tv_name);
                callback = new VideoViewCallback(this);
                videoView.callback = callback;
                likeButton.setOnClickListener(v -> like());
            }

            void bind(ContentInfo bean) {
                this.bean = bean;
                nameView.setText(bean.getName());
                // The like flag is stored per video under "L_" plus its mapid, so mapid 123 uses
                // L_123, the same key like() writes. A missing key reads as false.
                boolean liked = adapter.activity.presenter.videoCache.store.getBoolean("L_" + bean.getMapid(), false);
                likeButton.setImageResource(liked ? ResourceIds.ic_btn_like_like : R.drawable.ic_btn_like_normal);
                // The old cover is cleared first, so a reused holder does not show the previous
                // video's image while the new one loads.
                coverView.setImageDrawable(null);
                callback.fadeInCover();
                // The cover is requested as a bitmap sized to the screen, for example 1080 by 2340
                // pixels, and CoverImageTarget also gets this holder and the bean.
                DisplayMetrics metrics = adapter.activity.getResources().getDisplayMetrics();
                Glide.with(adapter.activity).asBitmap().load(bean.getDpreview())
                        .into(new CoverImageTarget(this, metrics.widthPixels, metrics.heightPixels, bean));
            }

            /** Plays the video's file once it is cached; else fetches it first. */
            void play() {
                SmallVideoPresenter presenter = adapter.activity.presenter;
                // When the file is not cached, nothing plays yet. onFinished calls play again once
                // this url is downloaded, as long as this holder is still the playing one.
                if (presenter.isVideoCached(bean)) {
                    videoView.play(VideoFileModule.getFilePath(bean.getVideoUrl()));
                } else {
                    presenter.downloadVideo(bean.getVideoUrl());
                }
            }

            void stop() {
                // Releases the player and resets its bar, then brings the cover back over it.
                videoView.stop();
                callback.fadeInCover();
            }

            /** Marks the video liked: the button shrinks, turns to the liked icon and springs back. */
            void like() {
                // A second tap during the animation is dropped, so the flag is written once per
                // animation.
                if (animating) {
                    return;
                }
                animating = true;
                // The like is stored before the animation runs, so it is kept even if the page is
                // left mid-way. like() only ever stores true.
                adapter.activity.presenter.videoCache.store.putBoolean("L_" + bean.getMapid(), true);
                // Shrinks the button to 60% over 150 ms. LikeAnimationListener, which gets this
                // holder, handles the steps that follow.
                likeButton.animate().scaleX(0.6F).scaleY(0.6F).setDuration(150L)
                        .setListener(new LikeAnimationListener(this)).start();
            }
        }

        /** Which page is shown, as the layout manager follows the scrolling. */
        public static class PageState implements VideoLayoutManager.OnLayoutCompletedListener {
            public final VideoAdapter adapter;
            public boolean detachChanged;
            public boolean selectChanged;
            public int detachedPosition = -1;
            /**
             * -1 means no page chosen yet. selectedPosition leaves -1 on the first layout with
             * items, and that is what makes the start-page selection happen only once.
             */
            public int selectedPosition = -1;

            public PageState(VideoAdapter adapter) {
                this.adapter = adapter;
            }

            /** The first layout with videos shows (and plays) the page tapped in the list. */
            @Override
            public void onLayoutCompleted2() {
                // Layouts that run before the data arrives have no items and are skipped.
                if (selectedPosition == -1 && adapter.getItemCount() > 0) {
                    selectedPosition = adapter.currentPosition;
                    // Posted so that it runs after the current layout pass, when selectPage can
                    // find the start page's holder.
                    adapter.activity.recyclerView.post(() -> {
                        selectPage(adapter, false);
                        // The start page counts as selected too, so opening near the end of the
                        // list loads more at once.
                        adapter.notifyPageSelected();
                    });
                }
            }
        }
    }
}
