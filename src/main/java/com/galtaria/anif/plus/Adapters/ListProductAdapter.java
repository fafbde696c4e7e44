/*
 * Fills horizontal product cards from Datum items: name, image, final price after discount, an
 * optional struck-through original price with a percent badge, and the store name. Taps are
 * forwarded to a ProductListener. ListProductListAdapter creates one of these per section row and
 * passes its shared listener in. Each holder keeps its own NumberFormat for grouping the digits of
 * prices.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.OnClickListener.ProductListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.Datum;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

public class ListProductAdapter extends RecyclerView.Adapter<ListProductAdapter.StoresViewHolder> {

    private Context context;
    private List<Datum> list;
    private ProductListener productListener;

    public ListProductAdapter(Context context, List<Datum> list, ProductListener productListener) {
        this.context = context;
        this.list = list;
        this.productListener = productListener;
    }

    @Override
    public StoresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_home, parent, false));
    }

    @Override
    public void onBindViewHolder(StoresViewHolder holder, int position) {
        final Datum item = list.get(position);

        holder.txtName.setText(item.getName());
        // This raw price is replaced further down by a formatted one in both branches of the
        // discount check.
        holder.txtPrice.setText(item.getPrice());

        // Picasso shows the placeholder drawable while the image URL loads.
        if (item.getImages() != null && !item.getImages().equals("")) {
            Picasso.get()
                    .load(item.getImages())
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_place_holder_item))
                    .into(holder.imgImage);
        } else {
            // a reused card shows the placeholder, not the previous product's picture.
            Picasso.get().cancelRequest(holder.imgImage);
            holder.imgImage.setImageResource(R.drawable.ic_place_holder_item);
        }

        // The discount is compared as a string, and "0" means no discount, so only the formatted
        // price is shown. A null getOff throws here.
        if (item.getOff().equals("0")) {
            holder.txtOff.setVisibility(View.GONE);
            holder.txtPrice.setText(holder.numberFormat.format(Integer.valueOf(item.getPrice())) + " تومان");
            holder.txtOriginalPrice.setVisibility(View.GONE);
        } else {
            holder.txtOriginalPrice.setVisibility(View.VISIBLE);
            holder.txtOriginalPrice.setText(holder.numberFormat.format(Integer.valueOf(item.getPrice())));
            holder.txtOff.setVisibility(View.VISIBLE);
            holder.txtOff.setText(item.getOff() + "%");
            // The final price is price minus off percent of price, truncated to int. For example,
            // price "25000" and off "10" give 25000 − 2500 = 22500. The price must parse as both
            // Integer and Double, because the original-price line above uses Integer.valueOf.
            int dis = (int) (Double.valueOf(item.getPrice()) - ((Double.valueOf(item.getOff()) * Double.valueOf(item.getPrice())) / 100));
            holder.txtPrice.setText(holder.numberFormat.format(dis) + " تومان");
        }

        // A new listener is set on every bind and captures this position's item, so a recycled
        // card reports the product it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                productListener.OnClickProduct(item);

            }
        });
        holder.txtDelivery.setText(item.getSName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StoresViewHolder extends RecyclerView.ViewHolder {

        /**
         * Uses the default-locale number instance. In an English locale, 22500 prints as "22,500".
         */
        private NumberFormat numberFormat = NumberFormat.getNumberInstance();
        private ImageView imgImage;
        private TextView txtName, txtPrice, txtOriginalPrice, txtOff, txtDelivery;


        public StoresViewHolder(View v) {
            super(v);

            imgImage = v.findViewById(R.id.img_image_product_home);
            txtName = v.findViewById(R.id.txt_name_product_home);
            txtPrice = v.findViewById(R.id.txt_price_product_home);
            txtOriginalPrice = v.findViewById(R.id.txt_original_price_product_home);
            // The strike-through flag is OR'd onto the existing paint flags once, when the holder
            // is created. It stays across rebinds, because bind only toggles this view's
            // visibility and text.
            txtOriginalPrice.setPaintFlags(txtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtOff = v.findViewById(R.id.txt_off_product_home);
            txtDelivery = v.findViewById(R.id.txt_name_delivery_product);
        }
    }
}
