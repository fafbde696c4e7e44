/*
 * Shows shopping-cart rows from OrdersObject with count, unit-price expression and line total, and
 * lets the plus and minus buttons edit counts in place. After every edit the adapter does three
 * things: it calls FragmentSabadKharid.OnOrdersCountChanged, assigns this same list to the static
 * FragmentStoreProducts.listOrders, and stores the list as JSON through SharedPrefOrders. All
 * three therefore follow the list this adapter mutates.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.StorePageFragments.FragmentSabadKharid;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreProducts;

import java.util.List;

public class ListSabadKharidAdapter extends RecyclerView.Adapter<ListSabadKharidAdapter.SabadKharidListViewHolder> {

    private Context context;
    private List<OrdersObject> list;
    private FragmentSabadKharid fragmentSabadKharid;

    public ListSabadKharidAdapter(Context context, List<OrdersObject> list, FragmentSabadKharid fragmentSabadKharid) {
        this.context = context;
        this.list = list;
        this.fragmentSabadKharid = fragmentSabadKharid;
    }

    /**
     * Declares a callback for reacting to a change in cart counts. The adapter itself calls the
     * method of the same name directly on its FragmentSabadKharid.
     */
    public interface OnOrdersCountChanged {
        void OnOrdersCountChanged();
    }

    @Override
    public SabadKharidListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SabadKharidListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sabad_kharid_list2, parent, false));
    }

    @Override
    public void onBindViewHolder(final SabadKharidListViewHolder holder, final int position) {
        final OrdersObject item = list.get(position);

        holder.foodNAme.setText(item.getFoodName());
        // The line total is the unit off-price times the count. For example, "15000" × 2 = 30000.
        // A non-numeric price throws here.
        holder.foodPrice.setText(String.valueOf(Integer.parseInt(item.getFoodOffPrice()) * item.getCount()));
        holder.foodCount.setText(item.getCount() + "");

        // Shown as "count * unit price", for example "2 * 15000".
        holder.numOfOrders.setText(item.getCount() + " * " + item.getFoodOffPrice());

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is changed in place inside the shared list, so the JSON written below
                // and listOrders both carry the new count. The three views are updated directly
                // rather than through an adapter notification.
                item.setCount(item.getCount() + 1);
                holder.foodCount.setText(item.getCount() + "");
                holder.numOfOrders.setText(item.getCount() + " * " + item.getFoodOffPrice());
                holder.foodPrice.setText(String.valueOf(Integer.parseInt(item.getFoodOffPrice()) * item.getCount()));
                fragmentSabadKharid.OnOrdersCountChanged();
                String json = new Gson().toJson(list);
                // Assigns the list reference, not a copy, so later edits made here are also seen
                // through that static field.
                FragmentStoreProducts.listOrders = list;
                new SharedPrefOrders(context).setOrder(json);
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus never takes a count below 1. At a count of 1, the item is removed from the
                // list instead.
                if (item.getCount() > 1) {
                    item.setCount(item.getCount() - 1);
                    holder.foodCount.setText(item.getCount() + "");
                    holder.numOfOrders.setText(item.getCount() + " * " + item.getFoodOffPrice());
                    holder.foodPrice.setText(String.valueOf(Integer.parseInt(item.getFoodOffPrice()) * item.getCount()));
                } else {
                    // Removes by the position captured at bind time. notifyDataSetChanged then
                    // rebinds every row, so the remaining rows get listeners holding their new
                    // positions.
                    list.remove(position);
                    notifyDataSetChanged();
                }
                fragmentSabadKharid.OnOrdersCountChanged();

                // The JSON is written after any removal, so an emptied cart is stored as "[]".
                String json = new Gson().toJson(list);
                FragmentStoreProducts.listOrders = list;
                new SharedPrefOrders(context).setOrder(json);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SabadKharidListViewHolder extends RecyclerView.ViewHolder {
        private ImageButton plus, minus;
        private TextView foodNAme, foodPrice, foodCount, numOfOrders;
        private ImageView imageView;

        public SabadKharidListViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.iv_sabad_kharid_food);
            foodNAme = v.findViewById(R.id.tv_sabad_kharid_food_name);
            foodCount = v.findViewById(R.id.tv_sabad_kharid_number_of_order);
            foodPrice = v.findViewById(R.id.tv_sabad_kharid_food_price_original);
            numOfOrders = v.findViewById(R.id.tv_show_num_of_orders_sabad_kharid);
            plus = v.findViewById(R.id.ib_plus_product_sabad_kharid);
            minus = v.findViewById(R.id.ib_minus_product_sabad_kharid);


        }
    }
}
