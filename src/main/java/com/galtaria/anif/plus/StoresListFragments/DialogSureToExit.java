/*
 * Asks the user to confirm logging out. The cancel button only closes the dialog, while the exit
 * button clears the stored login flag and restarts HomeActivity.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class DialogSureToExit extends DialogFragment {
    private Button btnCancel, btnExit;
    private SharedPrefUserData prefUserData;

    /**
     * The framework needs a public no-argument constructor to recreate the dialog.
     */
    public DialogSureToExit() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sure_to_exit, container, false);
        prefUserData = new SharedPrefUserData(getContext());
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        // A stray tap outside the dialog cannot close it, so the user has to answer with a button.
        getDialog().setCanceledOnTouchOutside(false);

        btnCancel = view.findViewById(R.id.btn_cancel_exit_sure_to_exit_dialog);
        btnExit = view.findViewById(R.id.btn_im_sure_exit_sure_to_exit_dialog);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is saved before the new HomeActivity starts. The current activity
                // is then finished so that pressing back does not return to it.
                prefUserData.setIsLogin(false);
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                dismiss();
            }
        });

        return view;
    }
}
