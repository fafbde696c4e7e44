/*
 * Shows each cart entry from a list of OrdersObject as a row with its food name and line total.
 * The adapter holds the caller's list and context, inflates item_order_list for each new row, and
 * fills the holder's two text views on bind.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.R;

import java.util.List;

public class ListOrderItemsAdapter extends RecyclerView.Adapter<ListOrderItemsAdapter.ListOrdersItemViewHolder> {

    private Context context;
    private List<OrdersObject> list;

    public ListOrderItemsAdapter(Context context, List<OrdersObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ListOrdersItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListOrdersItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ListOrdersItemViewHolder holder, int position) {
        OrdersObject ordersObject = list.get(position);

        holder.tvName.setText(ordersObject.getFoodName());
        // The line total is the count times getFoodOffPrice parsed as an int, followed by a fixed
        // suffix. For example, count 3 and "12000" gives 36000. A non-numeric price throws
        // NumberFormatException during bind.
        holder.tvPrice.setText((ordersObject.getCount() * Integer.parseInt(ordersObject.getFoodOffPrice())) + " تومان");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListOrdersItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvPrice;

        public ListOrdersItemViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_order_name_order_item_list);
            tvPrice = itemView.findViewById(R.id.tv_order_price_order_item_list);
        }
    }
}
