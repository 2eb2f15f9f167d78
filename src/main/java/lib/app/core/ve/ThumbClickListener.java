/*
 * Shows only the template view at the tapped position, hides the others, and redraws the
 * thumbnails with that position selected.
 */
package lib.app.core.ve;

import android.view.View;

import com.prisanex.xeffect.ve.VETemplateEditActivity;

/** A tapped group thumbnail: the editor shows that group and marks its thumbnail. */
public class ThumbClickListener {

    public final VETemplateEditActivity activity;

    public ThumbClickListener(VETemplateEditActivity activity) {
        this.activity = activity;
    }

    public void onThumbClick(int position) {
        for (int i = 0; i < activity.templateViews.size(); i++) {
            // Position 2 among 4 views leaves index 2 VISIBLE and 0, 1 and 3 GONE; an out-of-range
            // position hides all of them.
            activity.templateViews.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        activity.adapter.selected = position;
        activity.adapter.notifyDataSetChanged();
    }
}
