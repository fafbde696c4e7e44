/*
 * Shows the user's CRM membership for a store: the member count and the "TM" value both come from
 * the arguments, along with an underlined link for leaving. Tapping the link asks the server to
 * remove the user from the store identified by "storeID", shows the store page's shared progress
 * dialog and closes this one.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class DialogFragmentShowCrmInfo extends DialogFragment {
    private TextView tvLeftCrm;
    private TextView tvMembers;
    private TextView tvShowTM;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_show_crm_info, container, false);
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        tvLeftCrm = rootView.findViewById(R.id.tv_left_crm_dialog_show_crm);
        // ORing the flag underlines the link and keeps its other paint flags.
        tvLeftCrm.setPaintFlags(tvLeftCrm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvMembers = rootView.findViewById(R.id.tv_show_member_count_dialog_crm);
        tvShowTM = rootView.findViewById(R.id.tv_show_user_tm_dialog_crm);
        // The count string is followed by a fixed unit suffix. If "memberCount" is absent, Java
        // string concatenation prints "null" before the suffix.
        tvMembers.setText(getArguments().getString("memberCount") + " نفر");
        tvShowTM.setText(getArguments().getString("TM"));
        tvLeftCrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit request is fired without a callback here, and the progress dialog below
                // covers the wait.
                new ApiService(getContext()).exitCRM(new SharedPrefUserData(getContext()).getUserApiToken(), getArguments().getString("storeID"));
                // The progress dialog is a static field on StorePageActivity, shown under the tag
                // "PB". It is shown before dismiss, while getActivity() still returns the hosting
                // activity.
                StorePageActivity.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");
                DialogFragmentShowCrmInfo.this.dismiss();
            }
        });
        return rootView;
    }

}
