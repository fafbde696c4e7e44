/*
 * Opens an address-picker dialog: it inflates the layout, keeps its RecyclerView, and asks
 * ApiService for the signed-in user's addresses, passing itself as the callback. A host can
 * register an OnAddressChanged listener through sendInterFace, which is held in a field on this
 * fragment.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class DialogFragmentSelectAddress extends DialogFragment implements ApiService.OnUserAddressesReceived {
    private RecyclerView recyclerView;
    private DialogFragmentSelectAddress.OnAddressChanged onAddressChanged;

    public DialogFragmentSelectAddress() {


    }

    /**
     * Stores the host's listener. A later call replaces the earlier one, and passing null clears
     * it.
     */
    public void sendInterFace(OnAddressChanged onAddressChanged) {
        this.onAddressChanged = onAddressChanged;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_select_address, container, false);

        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        recyclerView = rootView.findViewById(R.id.rv_select_address_orders_dialog_address);
        // The token comes from the saved user data. Because this fragment is passed as the
        // receiver, the address list comes back through onUserAddressesReceived.
        new ApiService(getContext()).getUserAddresses(new SharedPrefUserData(getContext()).getUserApiToken(), this);

        return rootView;
    }

    @Override
    public void onUserAddressesReceived(List<AddressObject> addresses) {
    }

    /**
     * Reports a chosen address as two strings: its display text and its ID.
     */
    public interface OnAddressChanged {
        public void onAddressChanged(String address, String addressID);
    }
}
