/*
 * Binds a list of UserTMsOfStoreObject to rows inflated from item_store_tms_of_user with the given
 * context, and fills each row's two text views from the item at its position.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.UserTMsOfStoreObject;
import com.galtaria.anif.plus.R;

import java.util.List;

/**
 * One row per store in which the user holds TM: the store's name and the TM amount.
 */
public class ListStoreTMsOfUserAdapter extends RecyclerView.Adapter<ListStoreTMsOfUserAdapter.StoreTMsViewHolder> {

    private List<UserTMsOfStoreObject> list;
    private Context context;

    public ListStoreTMsOfUserAdapter(List<UserTMsOfStoreObject> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public StoreTMsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreTMsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_tms_of_user, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreTMsViewHolder holder, int position) {
        UserTMsOfStoreObject object = list.get(position);
        holder.tvStoreName.setText(object.getStoreName());
        // The amount is followed by a space and "TM": 15 becomes "15 TM".
        holder.tvTM.setText(object.getTM() + " TM");
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in, read each time it is asked for.
        return list.size();
    }

    public class StoreTMsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStoreName, tvTM;

        public StoreTMsViewHolder(View itemView) {
            super(itemView);

            // The two text views are looked up once per inflated row, so binding only sets their
            // text.
            tvStoreName = itemView.findViewById(R.id.tv_store_name_store_tms_item);
            tvTM = itemView.findViewById(R.id.tv_tm_store_tms_item);
        }
    }
}
