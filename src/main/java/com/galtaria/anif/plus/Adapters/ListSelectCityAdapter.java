/*
 * Shows a plain list of cities, each row displaying the value of getFaName. No click listener is
 * set on the rows.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.CitiesObject;
import com.galtaria.anif.plus.R;

import java.util.List;

public class ListSelectCityAdapter extends RecyclerView.Adapter<ListSelectCityAdapter.SelectCityListViewHolder> {

    private Context context;
    private List<CitiesObject> list;

    public ListSelectCityAdapter(Context context, List<CitiesObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SelectCityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the region row layout, whose single TextView btn_rv_select_region_item holds the
        // city name.
        return new SelectCityListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_region_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectCityListViewHolder holder, int position) {
        // Reads the list by position with no offset, so the row count matches the list size
        // exactly.
        holder.btnSelectCity.setText(list.get(position).getFaName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SelectCityListViewHolder extends RecyclerView.ViewHolder {

        private TextView btnSelectCity;

        public SelectCityListViewHolder(View v) {
            super(v);

            btnSelectCity = v.findViewById(R.id.btn_rv_select_region_item);
        }
    }
}
