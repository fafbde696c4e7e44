/*
 * Same flow as the password screen but for the other credential: when the new value and its repeat
 * match, it shows a progress dialog and sends the API token, current value and new value through
 * ApiService.editUserTmPassword. On a mismatch only a toast appears. The reply callback shows the
 * returned message, closes the dialog and leaves the screen.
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

public class FragmentChangeTmPassword extends Fragment implements ApiService.OnUserEditInfoReceived {

    private EditText etCurrentPass;
    private EditText etNewPass;
    private EditText etRepeatNewPass;
    private Button btnSetChanges;
    private DialogProgressBar dialogProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_tm_password, container, false);
        etCurrentPass = view.findViewById(R.id.et_current_tm_pass_tm_pass_fragment);
        etNewPass = view.findViewById(R.id.et_new_tm_pass_tm_pass_fragment);
        etRepeatNewPass = view.findViewById(R.id.et_repeat_new_tm_pass_tm_pass_fragment);
        btnSetChanges = view.findViewById(R.id.btn_set_changes_tm_pass_fragment);

        btnSetChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPass = String.valueOf(etCurrentPass.getText());
                String newPass = String.valueOf(etNewPass.getText());
                String repeatPass = String.valueOf(etRepeatNewPass.getText());
                // Uses an exact, case-sensitive match, so two empty fields pass and an empty new
                // value is submitted.
                if (newPass.equals(repeatPass)) {
                    // The dialog exists only after a matching submit, and onUserEditInfoReceived
                    // dismisses it.
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message","در حال تغییر رمز عبور");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");
                    new ApiService(getContext()).editUserTmPassword(new SharedPrefUserData(getContext()).getUserApiToken(),
                                currentPass,
                                            newPass,
                                            FragmentChangeTmPassword.this);
                } else {
                    Toast.makeText(getContext(), "رمز های وارد شده مطابقت ندارند", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Runs whatever the outcome, because the reply holds only a message. Failure and success both
     * show the toast and close the screen.
     */
    @Override
    public void onUserEditInfoReceived(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        dialogProgressBar.dismiss();
        // Pops the back stack, then removes this fragment with fade animations in its own
        // transaction.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_in
                        ,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                .remove(this).commit();
    }
}
