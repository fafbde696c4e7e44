/*
 * Shows delivery days, each row holding a title and a nested vertical list of that day's time
 * slots drawn by ListHourDeliveryAdapter. The one HourDeliveryListener passed in is shared by
 * every nested list, and each nested adapter also receives its day, so a slot click reports both
 * the slot and the day.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.DeliveryModels.DeliveryList;

import java.util.List;

public class ListDayDeliveryAdapter extends RecyclerView.Adapter<ListDayDeliveryAdapter.StoresViewHolder> {

    private Context context;
    private List<DeliveryList> list;
    private ListHourDeliveryAdapter.HourDeliveryListener listener;

    public ListDayDeliveryAdapter(Context context, List<DeliveryList> mData, ListHourDeliveryAdapter.HourDeliveryListener listener) {
        this.context = context;
        this.list = mData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StoresViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.item_week_dialog_select_period, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoresViewHolder holder, int pos) {
        // This local shadows the list field; it is a single day, and its items feed the inner
        // list.
        DeliveryList list = this.list.get(pos);
        holder.txtTitle.setText(list.getText());

        // A new layout manager and adapter are set on every bind, so a recycled row shows the new
        // day's slots and drops the previous day's adapter.
        holder.rcvProducts.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.rcvProducts.setAdapter(new ListHourDeliveryAdapter(context, list.getItems(), listener, list));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StoresViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private RecyclerView rcvProducts;

        public StoresViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.tv_title_day_period_dialog);

            rcvProducts = itemView.findViewById(R.id.rv_day_period_dialog);

        }
    }
}
