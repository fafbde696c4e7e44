/*
 * Shows a list of saved addresses, each row with a nickname and the full address, and sends taps
 * back through one AddressListenerTwo. The adapter keeps the caller's list as given, so the row
 * count and contents follow whatever that list holds when the view asks. onBindViewHolder wires
 * two click targets per row, the edit icon and the row as a whole, to two separate callbacks.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.OnClickListener.AddressListenerTwo;
import com.galtaria.anif.plus.R;

import java.util.List;

public class ListAddressAdapter extends RecyclerView.Adapter<ListAddressAdapter.ListAddressViewHolder> {

    private Context context;
    private List<AddressObject> list;
    private AddressListenerTwo listener;

    public ListAddressAdapter(Context context, List<AddressObject> mData, AddressListenerTwo listener) {
        this.context = context;
        this.list = mData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListAddressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ListAddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListAddressViewHolder holder, int pos) {
        // The object is final so both click handlers below report this row's address even after
        // the holder is rebound; a fresh pair of handlers replaces the old pair on every bind.
        final AddressObject object = list.get(pos);
        holder.tvAddress.setText(object.getNickName());
        holder.tvFullAddress.setText(object.getAddress());

        // A tap on the clickable edit icon is consumed by the icon, so it goes to the editing
        // callback and the row's own click handler does not also run.
        holder.imgEditing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReciveEditingAddress(object);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReciveAddress(object);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListAddressViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAddress, tvFullAddress;
        private ImageView imgEditing;

        public ListAddressViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAddress = itemView.findViewById(R.id.tv_address_list_user_addresses_item);
            tvFullAddress = itemView.findViewById(R.id.tv_full_address_list_user_address_item);
            imgEditing = itemView.findViewById(R.id.img_editing_address);
        }
    }
}
