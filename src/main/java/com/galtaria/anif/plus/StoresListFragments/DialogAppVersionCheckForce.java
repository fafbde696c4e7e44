/*
 * Dialog that cannot be closed by touching outside it, and has a single button. The button opens
 * the URL from the "link" argument and then finishes the host activity. It tries Chrome first and
 * falls back to any app that handles the link.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galtaria.anif.plus.R;

public class DialogAppVersionCheckForce extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_version_check_force,container,false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(false);
        Button btnExit = (Button) view.findViewById(R.id.btn_exit_app_version_check_dialog);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(getArguments().getString("link"));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Limits the intent to Chrome; if Chrome is absent, startActivity throws
                // ActivityNotFoundException and the catch clears the package so any browser can
                // take it.
                intent.setPackage("com.android.chrome");
                try {
                    getActivity().startActivity(intent);
                }catch (ActivityNotFoundException ex){
                    intent.setPackage(null);
                    getActivity().startActivity(intent);
                }
                // Runs after either start attempt, so the activity closes once the link has been
                // handed off.
                getActivity().finish();
            }
        });

        return view;
    }

}
