/*
 * Dialog that fills in the nickname and address from its arguments. The user can save edits or
 * delete the address through ApiService, using the stored API token and the "id" argument. Each
 * action shows a DialogProgressBar; the matching callback closes it and shows a toast. On success
 * it calls the parent fragment's onResume and dismisses; on failure the dialog stays open for
 * another try. onMapReady has an empty body, and the window is sized to full width and content
 * height.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

/**
 * Edits or deletes one address given by the "nickName", "address" and "id" arguments, with its
 * position in "lat" and "lng". Results arrive through the two callbacks.
 */
public class DialogEditAddress extends DialogFragment implements ApiService.OnUpdateAddressReceived,ApiService.OnDeleteAddressReceived ,OnMapReadyCallback{

    // * معرفی المان های داخلی اکتیویتی
    private View view;
    private Button btnDone;
    private Button btnDelete;
    private Button btnCancel;
    private EditText etNickName;
    private EditText etAddress;
    private DialogProgressBar dialogProgressBar;
    /**
     * Identifies the address in both the update and the delete request.
     */
    private String addressId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_edit_address,container,false);

        // * ارتباط المان ها با لی اوت
        etNickName = view.findViewById(R.id.et_edit_nickname_edit_address_dialog);
        etAddress = view.findViewById(R.id.et_edit_address_dialog);
        btnCancel = view.findViewById(R.id.btn_cancel_edit_address_dialog);
        btnDelete = view.findViewById(R.id.btn_delete_edit_address_dialog);
        btnDone = view.findViewById(R.id.btn_done_edit_address_dialog);

        // * قرار دادن آدرس و توصیف آدرس در فیلدها
        final Bundle bundle = getArguments();
        etNickName.setText(bundle.getString("nickName"));
        etAddress.setText(bundle.getString("address"));
        addressId = bundle.getString("id");

        // * حذف آدرس انتخاب شده
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProgressBar = new DialogProgressBar();
                Bundle bundle = new Bundle();
                bundle.putString("message","در حال حذف آدرس ...");
                dialogProgressBar.setArguments(bundle);
                dialogProgressBar.show(getChildFragmentManager(),"PB");

                String token = new SharedPrefUserData(getContext()).getUserApiToken();
                new ApiService(getContext()).deleteUserAddress(token,addressId,DialogEditAddress.this);
            }
        });

        // * ویرایش آدرس انتخاب شده
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String address;
                String nickName;

                // * اگر آدرس جدید تایپ شده باشد
                if (String.valueOf(etAddress.getText()).length() != 0)
                {
                    address = String.valueOf(etAddress.getText());
                }
                else // * در غیر اینصورت آدرس قبلی
                {
                    address = String.valueOf(bundle.getString("address"));
                }

                // * اگر نام مستعار جدیدی تایپ شده باشد
                if (String.valueOf(etNickName.getText()).length() != 0)
                {
                    nickName = String.valueOf(etNickName.getText());
                }
                else
                {
                    nickName = String.valueOf(bundle.getString("nickName"));
                }

                // * نمایش دایالوگ شروع پردازش
                dialogProgressBar = new DialogProgressBar();
                // This local bundle shadows the outer arguments bundle; the fallbacks above run
                // before it is declared, so they still read the arguments.
                Bundle bundle = new Bundle();
                bundle.putString("message","در حال ثبت تغییرات ...");
                dialogProgressBar.setArguments(bundle);
                dialogProgressBar.show(getChildFragmentManager(),"PB");
                // The position is kept from the "lat" and "lng" arguments; -1/-1 when there is none.
                new ApiService(getContext()).updateUserAddress(new SharedPrefUserData(getContext()).getUserApiToken(), addressId,
                        nickName, address, getArguments().getDouble("lat", -1), getArguments().getDouble("lng", -1), DialogEditAddress.this);
            }
        });

        // * عدم ذخیره یا حذف تغییرات و بستن دایالوگ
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
        // MATCH_PARENT and WRAP_CONTENT are layout constants, not pixel sizes, so the window spans
        // the width and fits its content's height.
        int deviceWidth = WindowManager.LayoutParams.MATCH_PARENT;
        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setLayout(deviceWidth, dialogHeight);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }


    // * نتیجه ویرایش آدرس کاربر
    @Override
    public void onUpdateAddressReceived(boolean isSuccess)
    {
        // Relies on dialogProgressBar having been set by the click that started this request.
        dialogProgressBar.dismiss();
        if (isSuccess) {
            Toast.makeText(getContext(),"آدرس با موفقیت تغییر یافت",Toast.LENGTH_SHORT).show();
            getParentFragment().onResume();
            dismiss();

        }else{
            // Unlike the success branch, the dialog is left open so the user can try again.
            Toast.makeText(getContext(),"خطایی رخ داده است ، لطفا دوباره امتحان کنید",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteAddressReceived(boolean isSuccess)
    {
        // Same flow as the update result: close the progress dialog, then refresh the parent and
        // dismiss only on success.
        dialogProgressBar.dismiss();
        if (isSuccess) {
            Toast.makeText(getContext(),"آدرس با موفقیت حذف شد",Toast.LENGTH_SHORT).show();
            getParentFragment().onResume();
            dismiss();

        }else{
            Toast.makeText(getContext(),"خطایی رخ داده است ، لطفا دوباره امتحان کنید",Toast.LENGTH_SHORT).show();
        }
    }
}
