/*
 * Edit-profile form that shows the stored user's current values as hints and sends only the fields
 * the user typed into. The user data comes from SharedPrefUserData. On submit, the non-empty
 * fields are copied into a fresh UserObject and sent with the stored API token through
 * ApiService.editUserInfo, with this fragment as the callback. onUserEditInfoReceived shows the
 * server's response, dismisses the progress dialog and closes the form the same way the back
 * button does. The password button opens FragmentChangePassword on top of this form.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.UserObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class FragmentEditUserInfoForm extends Fragment implements ApiService.OnUserEditInfoReceived {

    private ImageButton btnBack;
    /**
     * The inputs start empty and show the stored values only as hints, so an untouched field reads
     * as empty text on submit.
     */
    private EditText etPhoneNumber, etFirstName, etLastName, etEmail,
            etBirthday, etUserName;
    private Button btnSetChanges;
    private CardView crdChangePass;
    /**
     * Although declared as a Button, tapping it opens the password-change screen.
     */
    private Button etPass;
    private DialogProgressBar dialogProgressBar;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_edit_form, container, false);
        btnSetChanges = view.findViewById(R.id.btn_set_changes_edit_fragment);
        btnBack = view.findViewById(R.id.ib_edit_form_back);

        crdChangePass = view.findViewById(R.id.crd_change_pass_edit);
        etPhoneNumber = view.findViewById(R.id.et_edit_phone_number_edit_form);
        etFirstName = view.findViewById(R.id.et_edit_first_name_edit_form);
        etLastName = view.findViewById(R.id.et_edit_last_name_edit_form);
        etEmail = view.findViewById(R.id.et_edit_email_edit_fragment);
        etBirthday = view.findViewById(R.id.et_edit_birthday_edit_fragment);
        etUserName = view.findViewById(R.id.et_edit_user_name_edit_fragment);
        etPass = view.findViewById(R.id.et_change_pass);

        UserObject userObject = new SharedPrefUserData(getActivity()).getUserData();
        if (userObject.getPhoneNumber() != null) {
            etPhoneNumber.setHint(userObject.getPhoneNumber() + "");
        }


        if (userObject.getFirstName() != null) {
            etFirstName.setHint(userObject.getFirstName());
        }
        if (userObject.getLastName() != null) {
            etLastName.setHint(userObject.getLastName());
        }
        // String.valueOf turns a null email into the text "null", so this check skips both a null
        // value and the literal string "null".
        if (!String.valueOf(userObject.getEmail()).equals("null")) {
            etEmail.setHint(userObject.getEmail());
        }
        // The birthday must also be non-empty. && short-circuits, so length() is only reached when
        // the value is not null.
        if (!String.valueOf(userObject.getBirthday()).equals("null") && userObject.getBirthday().length() > 0) {
            etBirthday.setHint(userObject.getBirthday());
        }
        if (!String.valueOf(userObject.getUserName()).equals("null")) {
            etUserName.setHint(userObject.getUserName());
        }


        btnSetChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new object carries only the typed fields; the phone number input is not read
                // here.
                UserObject object = new UserObject();
                // Becomes true when at least one field has text; e.g. typing only a last name
                // sends an object with just the last name set.
                boolean isChanged = false;
                if (!String.valueOf(etFirstName.getText()).equals("")) {
                    isChanged = true;
                    object.setFirstName(String.valueOf(etFirstName.getText()));
                }
                if (!String.valueOf(etLastName.getText()).equals("")) {
                    isChanged = true;
                    object.setLastName(String.valueOf(etLastName.getText()));
                }
                if (!String.valueOf(etEmail.getText()).equals("")) {
                    isChanged = true;
                    object.setEmail(String.valueOf(etEmail.getText()));
                }
                if (!String.valueOf(etBirthday.getText()).equals("")) {
                    isChanged = true;
                    object.setBirthday(String.valueOf(etBirthday.getText()));
                }
                if (!String.valueOf(etUserName.getText()).equals("")) {
                    isChanged = true;
                    object.setUserName(String.valueOf(etUserName.getText()));
                }

                // The dialog field is assigned only here, and onUserEditInfoReceived dismisses it,
                // so that callback relies on a submit having shown it first.
                if (isChanged) {
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "در حال تغییر مشخصات کاربری");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");

                    ApiService apiService = new ApiService(getContext());
                    apiService.editUserInfo(new SharedPrefUserData(getContext()).getUserApiToken(),
                            object, FragmentEditUserInfoForm.this);
                } else {
                    // Nothing was typed, so no request is sent and only a short toast appears.
                    Toast.makeText(getContext(), "تغییری برای اعمال وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pops the back stack entry that opened this form, then removes it.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentEditUserInfoForm.this).commit();
            }
        });

        // Adds the password screen over this one in the shared container and records it on the
        // back stack, so going back returns to this form.
        etPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments,
                        new FragmentChangePassword()).addToBackStack(null).commit();

            }
        });

        return view;
    }

    @Override
    public void onUserEditInfoReceived(String response) {
        // The response string is shown as received; the form then closes with the same
        // pop-and-remove sequence as the back button.
        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
        dialogProgressBar.dismiss();
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentEditUserInfoForm.this).commit();
    }
}
