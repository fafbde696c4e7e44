/*
 * Lists active delivery providers with icon, name, rank, category text, comment text and an
 * optional distance, and reports the tapped Delivery to a DeliveryListener. The two optional
 * parts, icon and distance, fall back to a placeholder image or a hidden view when their value is
 * absent.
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

import com.galtaria.anif.plus.OnClickListener.DeliveryListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.Delivery;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListDeliveryAdapter extends RecyclerView.Adapter<ListDeliveryAdapter.StoresViewHolder> {

    private Context context;
    private List<Delivery> list;
    private DeliveryListener itemListener;

    public ListDeliveryAdapter(Context context, List<Delivery> mData, DeliveryListener itemListener) {
        this.context = context;
        this.list = mData;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public StoresViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_active_deliverys, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoresViewHolder holder, int pos) {
        final Delivery item = list.get(pos);
        holder.txtName.setText(item.getName());
        // the icon is loaded when there is one; without one a reused row shows the placeholder again.
        if (item.getIcon() != null && !item.getIcon().equals("")) {
            Picasso.get().load(item.getIcon()).into(holder.imgProfile);
        } else {
            Picasso.get().cancelRequest(holder.imgProfile);
            holder.imgProfile.setImageResource(R.drawable.ic_place_holder_item);
        }

        // Distance is shown only when present and not the text "-1"; both null and "-1" hide the
        // view, and visibility is set on both paths so a reused row never keeps a previous item's
        // distance.
        if (item.getDisInKm() != null && !item.getDisInKm().equals("-1")) {
            holder.tvDistance.setVisibility(View.VISIBLE);
            // The value is shown as given, with no formatting or unit added here.
            holder.tvDistance.setText(item.getDisInKm());
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }

        holder.txtRank.setText(item.getRankTxt());
        holder.txtAbstractProduct.setText(item.getTextCat());
        holder.txtAdvice.setText(item.getCommentTxt());
        // The final item captured here is what the listener receives, so a tap reports the
        // Delivery last bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.OnClickDelivery(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds direct references to each child view, found once when the row is inflated.
     */
    public class StoresViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtRank, txtAbstractProduct, txtAdvice, tvDistance;
        private ImageView imgProfile;

        public StoresViewHolder(@NonNull View itemView) {
            super(itemView);

            imgProfile = itemView.findViewById(R.id.img_profile_delivery);

            txtName = itemView.findViewById(R.id.txt_name_delivery);

            txtRank = itemView.findViewById(R.id.txt_rank_delivery);

            txtAdvice = itemView.findViewById(R.id.txt_advice_delivery);

            tvDistance = itemView.findViewById(R.id.tv_distance_delivery);

            txtAbstractProduct = itemView.findViewById(R.id.txt_abstract_product_delivery);
        }
    }
}
