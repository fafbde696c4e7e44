/*
 * Collects the current password and the new one entered twice. When the two new entries match, it
 * shows a progress dialog and sends the API token, current password and new password through
 * ApiService.editUserPassword; on a mismatch it only shows a toast. The reply callback shows the
 * server's message, closes the dialog and leaves the screen.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class FragmentChangePassword extends Fragment implements ApiService.OnUserEditInfoReceived {

    private EditText etCurrentPass;
    private EditText etNewPass;
    private EditText etRepeatNewPass;
    private Button btnSetChanges;
    private DialogProgressBar dialogProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        etCurrentPass = view.findViewById(R.id.et_current_pass_pass_fragment);
        etNewPass = view.findViewById(R.id.et_new_pass_pass_fragment);
        etRepeatNewPass = view.findViewById(R.id.et_repeat_new_pass_pass_fragment);
        btnSetChanges = view.findViewById(R.id.btn_set_changes_pass_fragment);

        btnSetChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPass = String.valueOf(etCurrentPass.getText());
                String newPass = String.valueOf(etNewPass.getText());
                String repeatPass = String.valueOf(etRepeatNewPass.getText());
                // The comparison is exact and case-sensitive. Two empty fields count as a match,
                // so an empty new password is still sent.
                if (newPass.equals(repeatPass)) {
                    // Created only on the matching branch, just before the request, and kept in
                    // the field for the callback to dismiss.
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message","در حال تغییر رمز عبور");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");
                    new ApiService(getContext()).editUserPassword(new SharedPrefUserData(getContext()).getUserApiToken(),
                                currentPass,
                                            newPass,
                                            FragmentChangePassword.this);
                } else {
                    Toast.makeText(getContext(), "رمز های وارد شده مطابقت ندارند", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * The reply carries only a message and no success flag, so the screen closes on failure too,
     * and the user must reopen it to try again.
     */
    @Override
    public void onUserEditInfoReceived(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        dialogProgressBar.dismiss();
        // Leaves the screen in two steps, a back-stack pop followed by removal of this fragment
        // with fade animations.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_in
                        ,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                .remove(this).commit();
    }
}
