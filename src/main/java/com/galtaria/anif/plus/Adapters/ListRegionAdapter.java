/*
 * Lists the regions of one city, with an extra leading row that stands for the whole city. Tapping
 * any row writes the city id and name and the chosen region into SharedPrefUserData, then calls
 * RegionListener.OnClickRegion. The city id and name come from the constructor and are the same
 * for every row. Adapter positions are shifted by one against the region list.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.OnClickListener.RegionListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.model.Region;

import java.util.List;

public class ListRegionAdapter extends RecyclerView.Adapter<ListRegionAdapter.SelectCityListViewHolder> {

    private Context context;
    private List<Region> list;
    private RegionListener listener;
    private String cityName;
    private int cityId;

    public ListRegionAdapter(Context context, List<Region> list, int cityId, String cityName, RegionListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    @Override
    public SelectCityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectCityListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_region_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectCityListViewHolder holder, int position) {
        // Position 0 is the fixed extra row. It stores region id -1 and an empty region name,
        // which marks that no single region is chosen.
        if (position == 0) {
            holder.txtRegion.setText("همه مناطق");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefUserData sData = new SharedPrefUserData(context);
                    sData.setUserCurrentCityID(cityId);
                    sData.setUserCurrentCityName(cityName);
                    sData.setUserCurrentRegionId(-1);
                    sData.setUserCurrentRegion("");
                    listener.OnClickRegion();
                }
            });
        } else {

            // Regions start at adapter position 1, so position 1 maps to list index 0 and the last
            // position maps to the last region.
            final Region item = list.get(position - 1);
            holder.txtRegion.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefUserData sData = new SharedPrefUserData(context);
                    sData.setUserCurrentCityID(cityId);
                    sData.setUserCurrentCityName(cityName);
                    sData.setUserCurrentRegionId(item.getId());
                    sData.setUserCurrentRegion(item.getName());
                    // Preferences are written before the listener runs, so the callback can
                    // already read the new selection.
                    listener.OnClickRegion();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the number of regions, to make room for the leading row. An
        // empty list still shows that one row.
        return list.size() + 1;
    }

    public class SelectCityListViewHolder extends RecyclerView.ViewHolder {

        private TextView txtRegion;

        public SelectCityListViewHolder(View v) {
            super(v);

            txtRegion = v.findViewById(R.id.btn_rv_select_region_item);
        }
    }
}
