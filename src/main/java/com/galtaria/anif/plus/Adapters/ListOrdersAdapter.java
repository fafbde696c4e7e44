/*
 * Binds order-history rows from OrdersListObject: date, store name, total cost, step text, an
 * optional note, a state icon chosen from the step, and the store icon loaded by Picasso. Each
 * bind reads one entry by position into a holder inflated from item_orders_history_list. All of
 * the binding runs inside one try block. If any step throws, the exception is caught and ignored,
 * and the row's later fields keep whatever they held before.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.plus.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListOrdersAdapter extends RecyclerView.Adapter<ListOrdersAdapter.ListOrdersViewHolder> {

    private Context context;
    private List<OrdersListObject> list;

    public ListOrdersAdapter(Context context, List<OrdersListObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ListOrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListOrdersViewHolder(LayoutInflater.from(context).inflate(R.layout.item_orders_history_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ListOrdersViewHolder holder, int position) {
        try {
            OrdersListObject ordersListObject = list.get(position);
            holder.tvDate.setText(ordersListObject.getDate());
            holder.tvStoreName.setText(ordersListObject.getStoreName());
            holder.tvOrderPrice.setText(ordersListObject.getTotalCost() + " تومان");
            holder.tvOrderState.setText(ordersListObject.getStepExplain());
            // The step is parsed as an int only to decide on the note. Steps below 4, such as "2"
            // or "3", show the fixed waiting text; 4 and above hide the note. A non-numeric step
            // throws here, so nothing below it is bound for that row.
            if (Integer.parseInt(ordersListObject.getStep()) < 4) {
                holder.tvOrderExplain.setVisibility(View.VISIBLE);
                holder.tvOrderExplain.setText("لطفا منتظر مراحل بعد بمانید");
            } else {
                holder.tvOrderExplain.setVisibility(View.GONE);
            }
            // The step is matched as a string. Only "5", "3" and "2" set an icon, and any other
            // value leaves imgState unchanged.
            switch (ordersListObject.getStep()) {
                case "5":
                    holder.imgState.setImageResource(R.drawable.tick);
                    break;
                case "3":
                    holder.imgState.setImageResource(R.drawable.delivery);
                    break;
                case "2":
                    holder.imgState.setImageResource(R.drawable.preparing);
                    break;
            }
            // Picasso loads the store icon asynchronously into ivStorePic. A later load on the
            // same view replaces an earlier pending one.
            Picasso.get().load(ordersListObject.getStoreIconURL()).into(holder.ivStorePic);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind only has to set values.
     */
    public class ListOrdersViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate, tvStoreName, tvOrderPrice, tvOrderState, tvOrderExplain;
        private ImageView ivStorePic, imgState;

        public ListOrdersViewHolder(View v) {
            super(v);

            tvDate = v.findViewById(R.id.tv_order_date_orders_list);
            tvStoreName = v.findViewById(R.id.tv_store_name_orders_list);
            tvOrderPrice = v.findViewById(R.id.tv_order_price_orders_list);
            tvOrderState = v.findViewById(R.id.tv_order_state_orders_list);
            tvOrderExplain = v.findViewById(R.id.tv_order_extra_explain_orders_list);

            ivStorePic = v.findViewById(R.id.iv_store_pic_orders_list);
            ivStorePic = v.findViewById(R.id.iv_store_pic_orders_list);
            imgState = v.findViewById(R.id.img_order_state_orders_list);
        }
    }
}
