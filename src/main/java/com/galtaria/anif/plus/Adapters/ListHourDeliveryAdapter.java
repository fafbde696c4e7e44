/*
 * Lists one day's delivery time slots as check boxes with a price, and reports slot clicks with
 * both the slot and its day. Price 0 is shown with a fixed free label and any other price as the
 * number followed by a currency word. Status 1 makes a slot selectable in normal colours, while
 * any other status greys it out and disables its box. No checked state is kept, so every bind
 * shows the box unchecked.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.DeliveryModels.DeliveryList;
import com.galtaria.anif.plus.model.DeliveryModels.Item;

import java.util.List;

public class ListHourDeliveryAdapter extends RecyclerView.Adapter<ListHourDeliveryAdapter.StoresViewHolder> {

    private Context context;
    private List<Item> list;
    private HourDeliveryListener listener;
    /**
     * The day these slots belong to, passed back with each click so the listener knows which day
     * the slot came from.
     */
    private DeliveryList deliveryList;

    public ListHourDeliveryAdapter(Context context, List<Item> mData, HourDeliveryListener listener, DeliveryList deliveryList) {
        this.context = context;
        this.list = mData;
        this.listener = listener;
        this.deliveryList = deliveryList;
    }

    @NonNull
    @Override
    public StoresViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_day_dialog_select_period, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoresViewHolder holder, int pos) {
        final Item item = list.get(pos);
        holder.cbName.setText(item.getText());
        if (item.getPrice() == 0) {
            holder.txtPrice.setText("رایگان");
        } else {
            // Example: price 15000 is shown unformatted as 15000 followed by the fixed currency
            // text.
            holder.txtPrice.setText(item.getPrice() + " تومان");
        }

        if (item.getStatus() == 1) {
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.green_price));
            holder.cbName.setTextColor(context.getResources().getColor(R.color.gray_very_dark));
            holder.cbName.setEnabled(true);
        } else {
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.gray_silver));
            holder.cbName.setTextColor(context.getResources().getColor(R.color.gray_silver));
            // Disabling the box blocks user checking, so only status-1 slots can reach the
            // listener.
            holder.cbName.setEnabled(false);
        }

        // a reused row starts unchecked, without telling the previous slot's listener.
        holder.cbName.setOnCheckedChangeListener(null);
        holder.cbName.setChecked(false);
        holder.cbName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This fires on both check and uncheck, and the new state b is not passed on, so
                // the listener receives the same call for either.
                listener.OnClickItem(item, deliveryList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StoresViewHolder extends RecyclerView.ViewHolder {

        private TextView txtPrice;
        private CheckBox cbName;
        private View space;

        public StoresViewHolder(@NonNull View itemView) {
            super(itemView);

            cbName = itemView.findViewById(R.id.cb_title_select_period_dialog);

            txtPrice = itemView.findViewById(R.id.tv_price_select_period_dialog);

            space = itemView.findViewById(R.id.view_separator_select_period_dialog);
        }
    }

    /**
     * Receives a chosen slot together with its DeliveryList; ListDayDeliveryAdapter shares one
     * instance across all day rows.
     */
    public interface HourDeliveryListener {
        void OnClickItem(Item model, DeliveryList deliveryList);
    }
}
