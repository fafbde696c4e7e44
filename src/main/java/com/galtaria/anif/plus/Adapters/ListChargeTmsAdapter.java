/*
 * Lists TM charge packages with name, charge amount, original price and discounted price. The
 * discounted price is derived from price and off, and the original price is struck through once
 * per holder and shown only when there is a discount.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.TmPackagesObject;
import com.galtaria.anif.plus.R;

import java.text.NumberFormat;
import java.util.List;

public class ListChargeTmsAdapter extends RecyclerView.Adapter<ListChargeTmsAdapter.ChargeTmsListViewHolder> {

    private Context context;
    private List<TmPackagesObject> list;

    public ListChargeTmsAdapter(Context context, List<TmPackagesObject> mData) {
        this.context = context;
        this.list = mData;
    }

    @NonNull
    @Override
    public ChargeTmsListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ChargeTmsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_charge_tm_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChargeTmsListViewHolder holder, int pos) {
        TmPackagesObject object = list.get(pos);
        holder.tvPackName.setText(object.getName());
        // Each amount is formatted by the holder's NumberFormat and wrapped in fixed Persian label
        // text before and after.
        holder.tvPackPrice.setText("قیمت : " + holder.numberFormat.format(object.getPrice()) + " تومان");
        holder.tvChargeAmount.setText("میزان شارژ : " + holder.numberFormat.format(object.getTM()) + " تی ام");
        // The offered price is price minus off percent of price: for price 50000 and off 20 it is
        // 50000 - (20 * 50000) / 100 = 40000. Multiplying before dividing keeps precision that
        // dividing off by 100 first would lose if these are integers.
        holder.tvPackOffPrice.setText("قیمت : " + holder.numberFormat.format(object.getPrice() - ((object.getOff() * object.getPrice()) / 100)) + " تومان");
        // only an off value whose string form is exactly "0" hides the struck-through original
        // price; any other shows it, also in a reused row.
        if (String.valueOf(object.getOff()).equals("0"))
            holder.tvPackPrice.setVisibility(View.GONE);
        else
            holder.tvPackPrice.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ChargeTmsListViewHolder extends RecyclerView.ViewHolder {

        /**
         * A default-locale formatter, one per holder, that adds grouping, for example 40000 as
         * 40,000 in an English locale.
         */
        private NumberFormat numberFormat = NumberFormat.getNumberInstance();

        private TextView tvPackName, tvChargeAmount, tvPackPrice, tvPackOffPrice;

        public ChargeTmsListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPackName = itemView.findViewById(R.id.tv_package_name_charge_tm_item);

            tvChargeAmount = itemView.findViewById(R.id.tv_charge_amount_charge_tm_item);

            tvPackPrice = itemView.findViewById(R.id.tv_package_price_charge_tm_item);
            // The strike-through flag is set once here, not on each bind, because it is the same
            // for every row this holder ever shows.
            tvPackPrice.setPaintFlags(tvPackPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tvPackOffPrice = itemView.findViewById(R.id.tv_charge_off_price_charge_tm_item);
        }
    }
}
