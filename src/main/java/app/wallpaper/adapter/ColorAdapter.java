/*
 * Shows a row of colour swatches and keeps the set of selected colour ids. A caller toggles a
 * swatch by position, which rebinds that cell to show or hide its check. The selection is read
 * back as one comma-separated string.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rstudio.jhopewallpaper.R;

import app.wallpaper.model.ColorItem;

import java.util.ArrayList;

/**
 * The colour filter bar: a tap toggles a colour, and a check marks the selected ones.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ColorItem> colors;
    /**
     * Holds ids rather than positions, in tap order; getSelectedIds puts them back into list
     * order.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public ColorAdapter(Context context, ArrayList<ColorItem> colors) {
        this.colors = colors;
    }

    public void toggleColor(int position) {
        String id = colors.get(position).getId();
        // remove returns false when the id was absent, so one call either deselects or selects.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyItemChanged(position);
    }

    /**
     * The selected colour ids, comma-separated in list order; "" when none is selected.
     */
    public String getSelectedIds() {
        // Walks colors, not selectedIds, so the output follows list order: with colours a, b, c
        // and taps on c then a, the result is "a,c".
        ArrayList<String> ids = new ArrayList<>();
        for (ColorItem color : colors) {
            if (selectedIds.contains(color.getId())) {
                ids.add(color.getId());
            }
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_color, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a malformed hex.
        holder.itemView.findViewById(R.id.view_color).setBackgroundColor(Color.parseColor(colors.get(position).getHex()));
        // INVISIBLE keeps the check's space, so the cells don't shift.
        holder.itemView.findViewById(R.id.iv_color_check).setVisibility(
                selectedIds.contains(colors.get(position).getId()) ? View.VISIBLE : View.INVISIBLE);
    }
}
