/*
 * Dialog that takes a nickname and an address text and sends them with the stored API token to
 * ApiService.insertUserAddress. Done shows a DialogProgressBar and starts the request. The result
 * comes back through onUserAddAddressReceived, which closes the progress dialog, shows a toast and
 * dismisses this dialog. On success it first calls the parent fragment's onResume so the parent
 * can reload. onResume sets the window to 86% of the screen width.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class DialogAddNewAddress extends DialogFragment implements ApiService.OnUserAddAddressReceived{

    private View view;
    private Button btnDone;
    private Button btnCancel;
    private EditText etNickName;
    private EditText etAddress;

    /**
     * Created on each valid Done click; the result callback dismisses it, so the callback expects
     * a request to have been started from that click.
     */
    private DialogProgressBar dialogProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_add_new_address,container,false);
        // The no-title feature has to be requested before the dialog's content is shown, which is
        // why it sits in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        etNickName = view.findViewById(R.id.et_add_new_nickname_address_dialog);
        etAddress = view.findViewById(R.id.et_add_new_address_dialog);
        btnCancel = view.findViewById(R.id.btn_cancel_add_new_address_dialog);
        btnDone = view.findViewById(R.id.btn_done_add_new_address_dialog);

        //  اضافه کردن آدرس
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields need text; otherwise only a toast is shown and no request is sent.
                if (etAddress.getText().length() > 0 && etNickName.getText().length()>0) {
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message","در حال ثبت آدرس جدید ...");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(),"PB");
                    // There is no map here: -1/-1 marks an address saved without a position.
                    new ApiService(getContext()).insertUserAddress(new SharedPrefUserData(getContext()).getUserApiToken(),
                            etNickName.getText().toString(), etAddress.getText().toString(), -1, -1, DialogAddNewAddress.this);
                }else{
                    Toast.makeText(getContext(),"فیلدهای لازم را پر کنید!",Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        int deviceWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int dialogHeight = getDialog().getWindow().getAttributes().height;

        // Width only, for example 1080 px wide gives 86*1080/100 = 928 px; the current height
        // attribute is kept.
        window.setLayout(86*deviceWidth/100, dialogHeight);

    }

     // * نتیجه اضافه کردن آدرس کاربر
    @Override
    public void onUserAddAddressReceived(boolean isSuccess)
    {
        dialogProgressBar.dismiss();
        if (isSuccess) {
            Toast.makeText(getContext(),"آدرس با موفقیت اضافه شد",Toast.LENGTH_SHORT).show();
            // getParentFragment() is null unless this dialog was shown through a parent fragment's
            // child fragment manager, so it must be shown that way.
            getParentFragment().onResume();
            dismiss();
        }else{
            Toast.makeText(getContext(),"خطایی رخ داده است ، مجدادا امتحان کنید",Toast.LENGTH_SHORT).show();
            dismiss();
        }

    }
}
