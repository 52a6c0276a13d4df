/*
 * Shows categories as grid cells, each with its name and an image that Picasso fetches from the
 * URL AppUtils builds for the "category" kind. The adapter reads the list it was given directly,
 * so whoever owns that list must change it in place and then notify the adapter.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rstudio.jhopewallpaper.R;
import com.squareup.picasso.Picasso;
import com.vpapps.utils.AppUtils;

import app.wallpaper.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * The caller's own list, not a copy; a bound position indexes it directly.
     */
    private ArrayList<Category> categories;
    private AppUtils utils;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        utils = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself, while parent still
        // supplies the layout params.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameText.setText(categories.get(position).getName());
        // The placeholder stays until the download finishes, and Picasso drops any earlier request
        // into this recycled ImageView.
        Picasso.get().load(utils.getImageUrl(categories.get(position).getImage(), "category"))
                .placeholder(R.drawable.placeholder_wall).into(holder.image);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView nameText;

        private CategoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cat);
            nameText = view.findViewById(R.id.tv_cat);
        }
    }
}
