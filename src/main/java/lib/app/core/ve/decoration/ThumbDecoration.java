/*
 * Gives every thumbnail the same horizontal inset and no vertical one.
 */
package lib.app.core.ve.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spaces the group thumbnails 8dp apart. */
public class ThumbDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 4dp on each side adds up to 8dp between neighbours; at density 2.0 that is 8px a side
        // and 16px between.
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, 0, space, 0);
    }
}
