/*
 * Lays out full-screen pages that snap one at a time through a PagerSnapHelper. It reports page
 * changes to its listener, which it casts to SmallVideoActivity.VideoAdapter.PageState, so the
 * listener must be a PageState. Child detaches record whether the detached position moved. When
 * scrolling comes to rest, the snapped position is compared with the last selected one; if both
 * changed, the adapter selects the new page. If the user rests on the last page instead, a toast
 * explains the activity's load state. Exceptions raised by the superclass during layout and
 * scrolling are swallowed.
 */
package com.garnobex.incall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.incall.smallvideo.detail.SmallVideoActivity;
import com.garnobex.incall.smallvideo.detail.SmallVideoActivity.VideoAdapter.PageState;

import lib.app.base.R;
import com.common.base.util.NetworkUtils;
public class VideoLayoutManager extends LinearLayoutManager implements
        RecyclerView.OnChildAttachStateChangeListener {

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted2();
    }

    public PagerSnapHelper snapHelper;
    /**
     * Any object assigned here must be a PageState, because the detach and scroll callbacks cast
     * it to that type.
     */
    public @Nullable
    OnLayoutCompletedListener listener;

    public VideoLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper();
    }

    public VideoLayoutManager(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Paired with onDetachedFromWindow, which passes null to unhook the snap helper and
        // removes this child listener again.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (listener != null) {
            // Example: if page 3 detaches and then page 3 detaches again, detachChanged becomes
            // true and then false.
            int currentPosition = getPosition(view);
            int delta = scrollDelta;
            PageState page = (PageState) listener;
            // remembers whether the detached page differs from the previously detached one
            page.detachChanged = page.detachedPosition != currentPosition;
            page.detachedPosition = currentPosition;
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        snapHelper.attachToRecyclerView(null);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException from the superclass abandons this layout pass instead
            // of crashing.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (listener != null) {
            listener.onLayoutCompleted2();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The view the snap helper would centre; it is null when there are no children.
        View view = snapHelper.findSnapView(this);
        if (view != null && RecyclerView.SCROLL_STATE_IDLE == state && listener != null) {
            int currentPosition = getPosition(view);
            PageState page = (PageState) listener;
            // Example: selectedPosition 2 and a snapped page at position 3 gives changed = true.
            // If detachChanged is also true, the adapter's currentPosition becomes 3 and the page
            // is selected; otherwise control falls through to the last-page check.
            boolean changed = page.selectedPosition != currentPosition;
            page.selectChanged = changed;
            page.selectedPosition = currentPosition;
            if (page.detachChanged && changed) {
                SmallVideoActivity.VideoAdapter adapter = page.adapter;
                adapter.currentPosition = currentPosition;
                SmallVideoActivity.VideoAdapter.selectPage(adapter, true);
                page.adapter.notifyPageSelected();
            } else if (page.selectedPosition == page.adapter.getItemCount() - 1) {
                // the last page is shown: tell the user why no further page follows
                SmallVideoActivity activity = page.adapter.activity;
                int loadState = activity.loadState;
                // Load states 2, 3 and 4 show network-error, no-more-data and loading toasts for
                // 2000 ms; any other state shows nothing.
                if (loadState == 2) {
                    NetworkUtils.showToast(activity.getString(R.string.network_error), 2000);
                } else if (loadState == 3) {
                    NetworkUtils.showToast(activity.getString(R.string.no_more_data), 2000);
                } else if (loadState == 4) {
                    NetworkUtils.showToast(activity.getString(R.string.loading), 2000);
                }
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Reports true regardless of the orientation given to the superclass.
        return true;
    }

    /**
     * The last dx or dy requested, stored before the superclass scrolls, so it is kept even when
     * that scroll throws.
     */
    public int scrollDelta;

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        scrollDelta = dx;
        int result = 0;
        try {
            // Any exception from the superclass makes this report 0 pixels scrolled.
            result = super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {
        scrollDelta = dy;
        int result = 0;
        try {
            result = super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
        }
        return result;
    }

}
