/*
 * Asks the user to confirm emptying the cart. Cancel only closes the dialog. Delete clears the
 * shared static order list in FragmentStoreProducts, hides StorePageActivity's static order bar
 * and stores an empty order string through SharedPrefOrders, then closes. It depends on those
 * static members having been set by the store page, so it should only be shown while that page is
 * active.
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
import android.widget.Toast;

import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreProducts;

public class DialogDeleteSabadKharid extends DialogFragment {
    Button btnCancel, btnDelete;
    TextView tvMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_with_ok_cancel,container,false);

        // The title feature has to be requested before the dialog's content is attached, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        btnCancel = view.findViewById(R.id.btn_cancel_delete_sabad);
        btnDelete = view.findViewById(R.id.btn_do_delete_sabad);
        tvMessage = view.findViewById(R.id.tv_sure_delete_sabad);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory list, the visible bar and the saved order are all reset together,
                // so the screen, the store page and later sessions all see an empty cart.
                FragmentStoreProducts.listOrders.clear();
                StorePageActivity.rlOrder.setVisibility(View.GONE);
                new SharedPrefOrders(getContext()).setOrder("");
                dismiss();
            }
        });

        return view;
    }
    public void customDialog(String title,String message,String bntText,View.OnClickListener delClickListener,View.OnClickListener itemClickListener,boolean cancelable) {
        Toast.makeText(getContext(), "parsa", Toast.LENGTH_SHORT).show();
    }
}
