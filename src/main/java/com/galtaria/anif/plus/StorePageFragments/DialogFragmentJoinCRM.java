/*
 * Shows a message handed in through the arguments and, when its button is tapped, asks the server
 * to add the user to a store's CRM before closing. The fragment needs a "messageCRM" string and
 * may carry "storeID" in its arguments.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class DialogFragmentJoinCRM extends DialogFragment {
    public DialogFragmentJoinCRM() {


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_join_crm, container, false);
        // Window features must be requested before content is added to the window, so this runs
        // here, before the returned view becomes the dialog's content.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        Button btnJoinCrm = rootView.findViewById(R.id.btn_dialog_join_crm_fragment);
        TextView tvShowMessage = rootView.findViewById(R.id.tv_dialog_fragment_show_message_join_crm);
        tvShowMessage.setText(getArguments().getString("messageCRM"));
        btnJoinCrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "storeID" is sent as an empty string rather than null. The dialog
                // closes right after this call and does not wait for any result.
                new ApiService(getContext()).joinToCRM(new SharedPrefUserData(getContext()).getUserApiToken(), getArguments().getString("storeID", ""));
                DialogFragmentJoinCRM.this.dismiss();
            }
        });
        return rootView;
    }


}
