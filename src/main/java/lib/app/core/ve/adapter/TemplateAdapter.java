/*
 * Binds each thumbnail to one of the template's asset groups, frames the item at selected and
 * forwards taps to clickListener. templateData and selected are read only while binding, so a
 * caller that changes them must notify the adapter before the thumbnails follow.
 */
package lib.app.core.ve.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.xeffect.R;
import com.prisanex.xeffect.ve.view.GroupThumbView;

import lib.app.core.ve.ThumbClickListener;
import lib.app.core.ve.template.TemplateData;

/** The template's groups as thumbnails; the selected one is framed. */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ThumbHolder> {

    public TemplateData templateData;
    public ThumbClickListener clickListener;
    public int selected;

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public final GroupThumbView thumb;

        public ThumbHolder(GroupThumbView thumb) {
            super(thumb);
            this.thumb = thumb;
        }
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder((GroupThumbView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ve_item_group_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        // Item positions are shifted by one, so item 0 shows asset group 1; assetGroups must
        // therefore hold at least groupCount + 1 entries.
        holder.thumb.setAssetGroup(templateData.assetGroups.get(position + 1));
        holder.thumb.setSelected(position == selected);
        holder.thumb.setOnClickListener(v -> {
            if (clickListener != null) {
                // Read at tap time rather than bind time, so it follows items that have moved.
                clickListener.onThumbClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return templateData == null ? 0 : templateData.groupCount;
    }
}
