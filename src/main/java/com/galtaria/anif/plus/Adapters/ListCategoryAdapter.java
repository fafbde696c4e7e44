/*
 * Binds category models to rows of a title and an image fetched with Picasso, and hands the tapped
 * model to a CategoryListener. Each bind sets the text, chooses between a network load and the
 * placeholder, and installs a new click handler tied to that row's item.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.OnClickListener.CategoryListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.CategoryModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListCategoryAdapter extends RecyclerView.Adapter<ListCategoryAdapter.StoresViewHolder> {

    private List<CategoryModel> list;
    private Context context;
    private CategoryListener categoryListener;

    public ListCategoryAdapter(Context context, List<CategoryModel> mData, CategoryListener categoryListener) {
        this.context = context;
        this.list = mData;
        this.categoryListener = categoryListener;
    }

    @NonNull
    @Override
    public StoresViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoresViewHolder holder, final int i) {
        // The item is final so the click handler reports the category this row was last bound to.
        final CategoryModel item = list.get(i);
        holder.txtTitle.setText(item.getName());
        // with no images the load is skipped and a reused row shows the placeholder again.
        if (item.getImages() != null) {
            // The URL is the string form of whatever getImages returns; Picasso loads it
            // asynchronously and replaces any earlier request on the same ImageView.
            Picasso.get()
                    .load(item.getImages().toString())
                    .into(holder.imgImage);
        } else {
            // Cancelling first keeps a slow earlier load for a previous item from landing in this
            // reused row after the placeholder is set.
            Picasso.get().cancelRequest(holder.imgImage);
            holder.imgImage.setImageResource(R.drawable.ic_place_holder_item);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryListener.OnClickCategory(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StoresViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgImage;
        private TextView txtTitle;

        public StoresViewHolder(@NonNull View itemView) {
            super(itemView);

            imgImage = itemView.findViewById(R.id.img_image_category);
            txtTitle = itemView.findViewById(R.id.txt_title_category);

        }
    }
}
