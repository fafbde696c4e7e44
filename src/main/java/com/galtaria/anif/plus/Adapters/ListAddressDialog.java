/*
 * Presents addresses as radio buttons in a dialog list and keeps at most one checked by
 * remembering the last chosen position. Checking a row reports its address to the AddressListener,
 * stores that position in lastSelection and redraws the whole list, so every other bound row is
 * rebound unchecked.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.OnClickListener.AddressListener;
import com.galtaria.anif.plus.R;

import java.util.List;

public class ListAddressDialog extends RecyclerView.Adapter<ListAddressDialog.ListAddressViewHolder> {

    private Context context;
    private List<AddressObject> list;
    private AddressListener listener;

    /**
     * -1 means nothing has been chosen yet, so no row starts checked; the field holds an adapter
     * position, not an address, and lasts only as long as this adapter.
     */
    private int lastSelection = -1;

    public ListAddressDialog(Context context, AddressListener listener, List<AddressObject> mData) {
        this.context = context;
        this.list = mData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListAddressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ListAddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_telnif, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListAddressViewHolder holder, int pos) {
        final AddressObject object = list.get(pos);
        holder.rbAddress.setText(object.getAddress());
        // detach the previous row's listener so rebinding does not fire it
        holder.rbAddress.setOnCheckedChangeListener(null);
        // Example: after row 2 is tapped, lastSelection is 2, so a rebind checks row 2 and clears
        // every other row even if its view last showed checked.
        holder.rbAddress.setChecked(lastSelection == pos);
        holder.rbAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                listener.onReciveAddress(object);
                lastSelection = pos;
                // Redrawing everything is what unchecks the previously chosen row, because the
                // rows' RadioButtons sit in separate item views and share no RadioGroup.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListAddressViewHolder extends RecyclerView.ViewHolder {

        private RadioButton rbAddress;

        public ListAddressViewHolder(@NonNull View itemView) {
            super(itemView);

            rbAddress = itemView.findViewById(R.id.rb_address_dialog_row);

        }
    }
}
