/*
 * Shows a fixed, title-less notice built from dialog_store_is_closed whose only button closes it;
 * nothing is reported back to the caller.
 */
package com.galtaria.anif.plus;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class DialogStoreIsClosed extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_store_is_closed,container,false);

        // This must run before the content view is attached, or the window keeps its title.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Button btn_Ok = view.findViewById(R.id.btn_ok_store_closed);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
