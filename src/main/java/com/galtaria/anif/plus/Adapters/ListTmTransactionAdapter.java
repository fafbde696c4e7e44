/*
 * Binds TMTransaction items to rows inflated from item_tm_transaction; each row's four text views
 * take the date, store name, amount and explanation of the item at its position, as the model
 * returns them.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.model.TMTransaction;

import java.util.List;

/**
 * One row per TM transaction of the user: date, store, amount and the server's explanation.
 */
public class ListTmTransactionAdapter extends RecyclerView.Adapter<ListTmTransactionAdapter.TmTransactionViewHolder> {

    private Context context;
    private List<TMTransaction> list;

    public ListTmTransactionAdapter(Context context, List<TMTransaction> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TmTransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TmTransactionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tm_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(TmTransactionViewHolder holder, int position) {
        TMTransaction transaction = list.get(position);
        holder.tvDate.setText(transaction.getDate());
        holder.tvStoreName.setText(transaction.getStoreName());
        // The amount gets a space and "TM" appended: 20 becomes "20 TM".
        holder.tvAmount.setText(transaction.getAmount() + " TM");
        holder.tvExplain.setText(transaction.getExplain());
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in, read each time it is asked for.
        return list.size();
    }

    public class TmTransactionViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate, tvStoreName, tvAmount, tvExplain;

        public TmTransactionViewHolder(View itemView) {
            super(itemView);

            // The four text views are looked up once per inflated row, so binding only sets their
            // text.
            tvDate = itemView.findViewById(R.id.tv_date_tm_transaction_item);
            tvStoreName = itemView.findViewById(R.id.tv_store_name_tm_transaction_item);
            tvAmount = itemView.findViewById(R.id.tv_amount_tm_transaction_item);
            tvExplain = itemView.findViewById(R.id.tv_explain_tm_transaction_item);
        }
    }
}
