/*
 * Asks the user to confirm before calling a store whose number comes from the "storeNumber"
 * argument. The number is appended to the label text from the layout. Confirming hands the number
 * to the phone's dialer, and cancelling just closes the dialog.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtaria.anif.plus.R;

public class DialogSureToCallStore extends DialogFragment {
    private Button btnSure;
    private Button btnCancel;
    private TextView tvShowNumber;
    private String storeNumber;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sure_to_call_store, container, false);
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        tvShowNumber = rootView.findViewById(R.id.tv_show_number_of_store_dialog_sure_to_all);
        btnSure = rootView.findViewById(R.id.btn_sure_to_call_dialog);
        btnCancel = rootView.findViewById(R.id.btn_cancel_to_call_dialog);
        storeNumber = getArguments().getString("storeNumber");
        // append keeps the label's existing text in front of the number instead of replacing it.
        tvShowNumber.append(storeNumber);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the dialer is launched, because only Cancel
                // dismisses it.
                creatCalls();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSureToCallStore.this.dismiss();
            }
        });
        return rootView;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so the
     * CALL_PHONE permission is not needed.
     */
    public void creatCalls() {
        Intent intentToCall = new Intent(Intent.ACTION_DIAL);
        // A number of 0123 becomes the URI "tel:0123". A null number would become "tel:null".
        intentToCall.setData(Uri.parse("tel:" + storeNumber));
        startActivity(intentToCall);
    }
}
