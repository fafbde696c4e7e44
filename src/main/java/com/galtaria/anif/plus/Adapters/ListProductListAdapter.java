/*
 * Renders titled home sections. Each ListProduct becomes a row with a title, a horizontal
 * RecyclerView of its products through ListProductAdapter, and an optional banner from its Box.
 * Product taps go to the shared ProductListener. Banner taps go to BoxListener with that row's
 * Box.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtaria.anif.plus.OnClickListener.BoxListener;
import com.galtaria.anif.plus.OnClickListener.ProductListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.Box;
import com.galtaria.anif.plus.model.ListProduct;

import java.util.List;

public class ListProductListAdapter extends RecyclerView.Adapter<ListProductListAdapter.StoresViewHolder> {

    private Context context;
    private List<ListProduct> list;
    private ProductListener listener;
    private BoxListener boxListener;

    public ListProductListAdapter(Context context, List<ListProduct> list, ProductListener listener, BoxListener boxListener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.boxListener = boxListener;
    }

    @Override
    public StoresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_home, parent, false));
    }

    @Override
    public void onBindViewHolder(StoresViewHolder holder, int position) {
        final ListProduct item = list.get(position);

        holder.txtTitle.setText(item.getTitle());
        // Each bind installs a fresh horizontal LinearLayoutManager and a new ListProductAdapter
        // over item.getData(). This way a recycled row shows the new section's products, and its
        // inner scroll starts over.
        holder.rcvProducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rcvProducts.setAdapter(new ListProductAdapter(context, item.getData(), listener));
        // A null Box hides the banner. Setting GONE in the else branch is needed because a
        // recycled row may have shown a banner before.
        if (item.getBox() != null) {
            final Box box = item.getBox();
            holder.imgCommercial.setVisibility(View.VISIBLE);
            // Glide loads the banner URL asynchronously into imgCommercial.
            Glide.with(context).load(box.getUrl()).into(holder.imgCommercial);
            holder.imgCommercial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boxListener.OnClickBox(box);
                }
            });
        } else {
            holder.imgCommercial.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StoresViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private RecyclerView rcvProducts;
        private ImageView imgCommercial;


        public StoresViewHolder(View v) {
            super(v);

            imgCommercial = v.findViewById(R.id.img_commercial);
            txtTitle = v.findViewById(R.id.txt_list_title);
            rcvProducts = v.findViewById(R.id.rcv_list_product);
        }
    }
}
