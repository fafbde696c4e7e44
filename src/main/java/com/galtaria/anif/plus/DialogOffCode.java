/*
 * Shows a title-less dialog with a caller-supplied message from the "message" argument, and its
 * one button closes it.
 */
package com.galtaria.anif.plus;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogOffCode extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_off_code, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Unlike DialogProgressBar there is no default text, so the caller must set arguments;
        // without them getArguments() returns null and this line throws.
        String message = getArguments().getString("message");
        TextView txt_message = view.findViewById(R.id.txt_message_off_code_dialog);
        txt_message.setText(message);
        Button btn_message = view.findViewById(R.id.btn_message_off_code_dialog);
        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
