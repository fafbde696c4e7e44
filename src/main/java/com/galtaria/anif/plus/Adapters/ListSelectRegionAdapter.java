/*
 * Context and list come from the constructor. The context is used only to obtain a LayoutInflater
 * for new rows. The list is held by reference, so changes made to it appear once the adapter is
 * notified.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.plus.R;

import java.util.List;

/**
 * Each row shows the region name of a RegionStoresObject. This adapter sets no click handling.
 */
public class ListSelectRegionAdapter extends RecyclerView.Adapter<ListSelectRegionAdapter.SelectRegionListViewHolder> {

    private Context context;
    private List<RegionStoresObject> list;

    public ListSelectRegionAdapter(Context context, List<RegionStoresObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SelectRegionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the row itself. Passing the
        // parent still lets the layout's size parameters resolve against it.
        return new SelectRegionListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_region_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectRegionListViewHolder holder, int position) {
        holder.btnSelectRegion.setText(list.get(position).getRegionName());
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return list.size();
    }

    public class SelectRegionListViewHolder extends RecyclerView.ViewHolder {

        private TextView btnSelectRegion;

        public SelectRegionListViewHolder(View v) {
            super(v);

            btnSelectRegion = v.findViewById(R.id.btn_rv_select_region_item);
        }
    }
}
