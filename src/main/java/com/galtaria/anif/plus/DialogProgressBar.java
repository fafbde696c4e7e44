package com.galtaria.anif.plus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Loading dialog on a transparent window. It shows a built-in loading text unless a "message"
 * argument is given.
 */
public class DialogProgressBar extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored with its turned screen waits for no request: the screen shows its own.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress_bar,container,false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);

        String message = "در حال بارگذاری ...";

        // With no arguments bundle this throws NullPointerException, which is caught so the
        // default text stays.
        try {
            if (getArguments().getString("message") != null) {
                message = getArguments().getString("message");
            }
        } catch (NullPointerException e) {
        }

        TextView tv_message = view.findViewById(R.id.tv_text_of_progress_bar_dialog);
        tv_message.setText(message);

        return view;
    }

    /**
     * Dismisses also after the screen's state was saved, as an answer can arrive while the app is
     * in the background. Any exception from the framework dismiss is only logged, so callbacks can
     * dismiss without guarding.
     */
    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            Log.d("Constraints", "dismiss: " + e.getMessage());
        }
    }
}
