/*
 * Shows filter categories as a single-choice strip: the row at lastIndex is drawn with the primary
 * colour, a checked radio icon and the selected background, and every other row with cyan tones,
 * an unchecked icon and the unselected background. A tap on a different row moves lastIndex, tells
 * the FilterCategoryListener and redraws the list; a tap on the selected row does nothing.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.FilterCategory;

import java.util.List;

public class ListFilterCategoryAdapter extends RecyclerView.Adapter<ListFilterCategoryAdapter.StoresViewHolder> {

    private Context context;
    private List<FilterCategory> list;
    private FilterCategoryListener itemListener;

    /**
     * Starts at 0, so the first category shows as selected before any tap, and no callback is ever
     * sent for that initial choice.
     */
    private int lastIndex = 0;

    public ListFilterCategoryAdapter(Context context, List<FilterCategory> mData, FilterCategoryListener itemListener) {
        this.context = context;
        this.list = mData;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public StoresViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_top_category_home, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoresViewHolder holder, final int position) {
        final FilterCategory item = list.get(position);
        holder.tvTitle.setText(item.getName());

        // Both branches set text colour, icon tint, icon and background, so a recycled row carries
        // no styling from the item it showed before.
        if (lastIndex == position) { // selected item
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // SRC_IN tints the icon's drawn pixels with the colour while keeping its shape.
            holder.ivImage.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_button_check));
            holder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_select_top_category_home));
        } else { // other items are not selected
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.cyan));
            holder.ivImage.setColorFilter(ContextCompat.getColor(context, R.color.cyan_white), PorterDuff.Mode.SRC_IN);
            holder.ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_button_uncheck));
            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_unselect_top_category_home));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastIndex==position){
                    // Returning here keeps a repeat tap on the selected item from sending the same
                    // filter again.
                    return;
                } else {
                    lastIndex = position;
                    itemListener.OnClickFilter(item);
                    // The full redraw is needed because the previously selected row must also be
                    // repainted in the unselected style.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StoresViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivImage;

        public StoresViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title_home_top_category_item);
            ivImage = itemView.findViewById(R.id.iv_image_home_top_category_item);

        }
    }

    /**
     * Callback for a change of filter; it receives only the newly selected category.
     */
    public interface FilterCategoryListener {
        void OnClickFilter(FilterCategory model);
    }

}
