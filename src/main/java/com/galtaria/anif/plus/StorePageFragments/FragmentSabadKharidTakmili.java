/*
 * Runs the final checkout step for a cart order whose id, price and delivery mode arrive as
 * fragment arguments. The user picks an address, a payment type and an optional note, and may
 * apply a discount code; each server call goes through ApiService and reports back to this
 * fragment's callback methods. Submitting calls completeUserOrder, and onOrderCompletedReceived
 * then either opens a web payment page or clears the stored cart and returns home. After a web
 * payment, onResume asks for the order's pay state, and a failed payment can resubmit through the
 * same submit button. The paymentType, addressID and afterPay fields carry state between these
 * steps.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogOffCode;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.StoresListFragments.ManageAddressFragment;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface is a callback that a request started here reports to, with this fragment passed
 * as the listener; DialogFragmentSelectAddress reports a picked address through onAddressChanged.
 */
public class FragmentSabadKharidTakmili extends Fragment implements ApiService.OnUserAddressesReceived
        , DialogFragmentSelectAddress.OnAddressChanged, ApiService.OnOrderCompletedReceived
        , ApiService.OnOffCodeCheckReceived, ApiService.OnOrderPayStateReceived {

    private String storeId = "";
    private NumberFormat numberFormat;
    private String price = "";
    private int sendPrice;
    private TextView txtOffPrice,txtPrice;
    private Button btnOffCode;
    private EditText etOffCode;
    private SharedPrefUserData prefUserData;
    private TextView tvChangeAddress, tvAddress, allPrice;
    private Button btnSabt;
    private RadioGroup radioGroup;
    private EditText etExplain;
    private CardView cardView;
    private ImageButton ibBack;
    /**
     * When false, the address section is hidden and no addresses are fetched, so addressID stays
     * empty when the order is submitted.
     */
    private boolean sendToAddress;
    /**
     * Server order id, used for the discount check, order completion, the pay-state query and the
     * payment page address.
     */
    private String orderID;
    DialogProgressBar dialogProgressBar;
    private String userTm;
    /**
     * Set to true just before the payment page is opened, so that onResume asks the server for the
     * pay state when the user comes back.
     */
    private boolean afterPay=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sabad_kharid_takmili, container, false);
        prefUserData = new SharedPrefUserData(getContext());
        tvChangeAddress = view.findViewById(R.id.tv_change_give_order_address);
        tvAddress = view.findViewById(R.id.tv_user_address_to_give_order);
        btnSabt = view.findViewById(R.id.btn_sabad_kahrid_takmili);
        radioGroup = view.findViewById(R.id.radio_g_payment_type);
        etExplain = view.findViewById(R.id.et_explain_sabad_takmili);
        allPrice = view.findViewById(R.id.tv_all_price_sabad_kharid_takmili);
        ibBack = view.findViewById(R.id.ib_sabad_kharid_takmili_form_back);
        dialogProgressBar = new DialogProgressBar();
        etOffCode = view.findViewById(R.id.et_off_check_payment);
        numberFormat = NumberFormat.getNumberInstance();
        // On key-down of Enter, D-pad center or Search, runs the same discount check as the button
        // and returns true to consume the key; other keys pass through.
        etOffCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    // A code is sent only when the trimmed text is non-empty and the TM or
                    // electronic radio is checked.
                    if (!etOffCode.getText().toString().trim().equals("") && (radioGroup.getCheckedRadioButtonId() == R.id.radio_b_tm_payment || radioGroup.getCheckedRadioButtonId() == R.id.radio_b_electronic_payment)) {
                        new ApiService(getContext()).checkOffCode(
                                new SharedPrefUserData(getContext()).getUserApiToken(),
                                orderID,
                                etOffCode.getText().toString(),
                                FragmentSabadKharidTakmili.this);
                        dialogProgressBar.show(getChildFragmentManager(), "dd");
                    } else if (radioGroup.getCheckedRadioButtonId() != R.id.radio_b_cash_payment && (radioGroup.getCheckedRadioButtonId() == R.id.radio_b_tm_payment || radioGroup.getCheckedRadioButtonId() == R.id.radio_b_electronic_payment)) {

                    } else {
                        // Reached whenever neither the TM nor the electronic radio is checked,
                        // whatever the text holds.
                        Toast.makeText(getContext(), "کد تخقیف فقط برای پرداخت آنلاین و TM فعال است.", Toast.LENGTH_SHORT).show();
                    }
                    // Hides the soft keyboard in every consumed case, including the branch that
                    // does nothing.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etOffCode.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        btnOffCode = view.findViewById(R.id.btn_off_check_payment);
        txtOffPrice = view.findViewById(R.id.tv_all_price_off_ammount_sabad_kharid_takmili);
        txtPrice= view.findViewById(R.id.tv_all_price_ammount_sabad_kharid_takmili);
        btnOffCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the same rules as the key listener; a blank code with an eligible
                // payment type sends nothing and shows no message.
                if (!etOffCode.getText().toString().trim().equals("") && (radioGroup.getCheckedRadioButtonId() == R.id.radio_b_tm_payment || radioGroup.getCheckedRadioButtonId() == R.id.radio_b_electronic_payment)) {
                    dialogProgressBar.show(getChildFragmentManager(), "dd");
                    new ApiService(getContext()).checkOffCode(
                            new SharedPrefUserData(getContext()).getUserApiToken(),
                            orderID,
                            etOffCode.getText().toString(),
                            FragmentSabadKharidTakmili.this);
                } else if (radioGroup.getCheckedRadioButtonId() != R.id.radio_b_cash_payment && (radioGroup.getCheckedRadioButtonId() == R.id.radio_b_tm_payment || radioGroup.getCheckedRadioButtonId() == R.id.radio_b_electronic_payment)) {

                } else {
                    Toast.makeText(getContext(), "کد تخقیف فقط برای پرداخت آنلاین و TM فعال است.", Toast.LENGTH_SHORT).show();
                }
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etOffCode.getWindowToken(), 0);
            }
        });

        // All six argument keys are read here, so the creator must supply them; "price" must hold
        // a plain integer string or parseInt throws.
        sendToAddress = getArguments().getBoolean("sendToAddress");
        price = getArguments().getString("price");
        sendPrice = getArguments().getInt("sendPrice");
        // For example, "125000" is shown with the default locale's grouping, such as "125,000"
        // followed by the currency word.
        int pr = Integer.parseInt(price);
        allPrice.setText("مبلغ قابل پرداخت : ");
        txtPrice.setText(numberFormat.format(pr)+" تومان");
        storeId = getArguments().getString("storeId");
        orderID = getArguments().getString("orderId");
        userTm = getArguments().getString("user_tm");
        ((RadioButton) (view.findViewById(R.id.radio_b_tm_payment))).setText(userTm);

        if (!sendToAddress)
            view.findViewById(R.id.ll_select_address_sabad_kharid).setVisibility(View.GONE);
        else
            new ApiService(getContext()).getUserAddresses(new SharedPrefUserData(getContext()).getUserApiToken(), FragmentSabadKharidTakmili.this);

        tvChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps ManageAddressFragment into the cart container and adds this step to the
                // back stack, so going back recreates this view and onCreateView fetches the
                // addresses again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sabad_kharid, ManageAddressFragment.newInstance(), "ManageAddressFragment")
                        .addToBackStack("FragmentSabadKharidTakmili").commit();
            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        btnSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String explain = String.valueOf(etExplain.getText());
                // Maps the checked radio to the number sent to the server: TM gives 3, electronic
                // 2, cash 1, and no selection 0.
                paymentType = 0;
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_b_tm_payment: {
                        paymentType = 3;
                        break;
                    }
                    case R.id.radio_b_electronic_payment: {
                        paymentType = 2;

                        break;
                    }
                    case R.id.radio_b_cash_payment: {
                        paymentType = 1;
                        break;
                    }
                    default: {
                        paymentType = 0;
                    }
                }
                // Zero means no radio is checked, so nothing is sent and the user is asked to
                // choose.
                if (paymentType != 0) {
                    dialogProgressBar.show(getFragmentManager(), "dd");
                    // The progress dialog shown here is dismissed in onOrderCompletedReceived;
                    // addressID is empty when there is no delivery.
                    new ApiService(getContext()).completeUserOrder(
                            new SharedPrefUserData(getContext()).getUserApiToken(),
                            orderID,
                            addressID,
                            explain,
                            paymentType,
                            FragmentSabadKharidTakmili.this);
                } else {
                    Toast.makeText(getContext(), "لطفا روش پرداخت خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Id of the address sent with the order, set by the address list callback or by
     * onAddressChanged.
     */
    private String addressID = "";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only true after the payment page was opened; the pay-state answer arrives in
        // onOrderPayStateReceived.
        if(afterPay)
            new ApiService(getContext()).getOrderState(orderID, this);
    }

    @Override
    public void onUserAddressesReceived(List<AddressObject> addresses) {
        // Every entry whose id equals the stored default id overwrites the shown address, so the
        // last match wins; with no match the text is left as it was.
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId().equals(prefUserData.getDefaultAddressId())) {
                tvAddress.setText(addresses.get(i).getAddress());
                addressID = addresses.get(i).getId();
            }
        }
        // Falls back to the first address in the list, when there is one, if no default address
        // was shown, also when the view is made again on coming back from the address screens.
        if (tvAddress.getText().length() == 0 && !addresses.isEmpty()) {
            tvAddress.setText(addresses.get(0).getAddress());
            addressID = addresses.get(0).getId();
        }
    }

    @Override
    public void onAddressChanged(String address, String addressID) {
        // Replaces both the shown text and the id that the next submit will send.
        tvAddress.setText(address);
        this.addressID = addressID;
    }

    @Override
    public void onOrderCompletedReceived(final boolean isDone, String message) {
        // Closes the progress dialog shown by the submit button before the result message is
        // shown.
        dialogProgressBar.dismiss();
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_message_with_ok_cancel);
        TextView textView = dialog.findViewById(R.id.tv_sure_delete_sabad);
        textView.setText(message);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel_delete_sabad);
        // Only one button is kept, so the dialog acts as a plain message with a continue button.
        btnCancel.setVisibility(View.GONE);
        Button btnDelete = dialog.findViewById(R.id.btn_do_delete_sabad);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // When the order failed, the dialog just closes and the cart and screen stay as
                // they are.
                if (isDone) {
                    // Electronic payment (2) leaves the app for the payment page; the other types
                    // finish the order at once.
                    if (paymentType==2) {
                        afterPay=true;
                        String url="https://shop.example/payOrder?order_id="+orderID;
                        Intent intent = null;
                        try {
                            // get the Intent for the package name "com.android.chrome"
                            intent = new Intent("android.intent.action.MAIN");
                            // First tries one browser's launcher activity by explicit component;
                            // if it is not installed, ActivityNotFoundException falls back to a
                            // generic VIEW intent that lets the system pick an app.
                            intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e) {
                            intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(url));
                            startActivity(intent);
                        }
                    } else {
                        // Resets the cart: empties the shared product list, stores store id "0"
                        // and an empty order, hides the order bar, then starts HomeActivity and
                        // finishes this activity so Back does not return to checkout.
                        FragmentStoreProducts.listOrders.clear();
                        new SharedPrefOrders(getContext()).setOrderStore("0");
                        new SharedPrefOrders(getContext()).setOrder("");
                        StorePageActivity.rlOrder.setVisibility(View.GONE);
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        });
        btnDelete.setText("ادامه");
        dialog.show();
    }

    @Override
    public void onOrderPayStateReceived(boolean isPayed) {
        // The message text depends only on whether the server reports the order as paid.
        String message = "";
        if (isPayed) {
            message = "پرداخت با موفقیت انجام شده است.";
        }else{
            message = "مشکلی در مراحل پرداخت به وجود آمده است. مجدادا امتحان کنید.";
        }
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_message_with_ok_cancel);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_sure_delete_sabad);
        textView.setText(message);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_delete_sabad);
        btnCancel.setVisibility(View.GONE);
        // Copied into a final local so the click listener can read it.
        final boolean finalDone = isPayed;
        Button btnDelete = (Button) dialog.findViewById(R.id.btn_do_delete_sabad);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (finalDone) {
                    // Same cart reset as after a non-electronic order completes.
                    FragmentStoreProducts.listOrders.clear();
                    new SharedPrefOrders(getContext()).setOrderStore("0");
                    new SharedPrefOrders(getContext()).setOrder("");
                    StorePageActivity.rlOrder.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Retries by running the submit handler again, which reads the current radio
                    // and address; with electronic payment still checked, the completion callback
                    // opens the payment page again.
                    btnSabt.callOnClick();
                }
            }
        });
        if (finalDone) {
            btnDelete.setText("ادامه");
        } else {
            btnDelete.setText("تلاش مجدد");
        }
        dialog.show();
    }

    @Override
    public void onOffCodeCheckReceived(String result) {
        dialogProgressBar.dismiss();
        // The literal string "null" is the marker for a failed request, which shows a
        // connection-error toast instead of parsing.
        if (!result.equals("null")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // On "ok", the result object's off_cost and total_cost replace the shown amounts.
                if (jsonObject.getBoolean("ok")) {
                    JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                    //price
                    txtOffPrice.setVisibility(View.VISIBLE);
                    txtOffPrice.setText(numberFormat.format(jsonObjectResult.getLong("off_cost"))+" تومان ");
                    // The total becomes red and struck through, and off_cost is shown in green
                    // beside it.
                    txtPrice.setText(numberFormat.format(jsonObjectResult.getLong("total_cost")));
                    txtPrice.setTextColor(getContext().getResources().getColor(R.color.standard_red_dark));
                    txtPrice.setPaintFlags(txtPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                    txtOffPrice.setTextColor(getContext().getResources().getColor(R.color.standard_green));
                } else {
                    // A rejected code shows the server's message in DialogOffCode and clears the
                    // field, so the next attempt starts empty.
                    DialogOffCode dialogOffCode = new DialogOffCode();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", jsonObject.getString("message"));
                    dialogOffCode.setArguments(bundle);
                    etOffCode.setText("");
                    dialogOffCode.show(getFragmentManager(), "dd");
                }
            } catch (JSONException e) {
                // A response without the expected keys or JSON shape is only logged; the progress
                // dialog is already dismissed and the prices stay unchanged.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Set by the submit button and read later by the completion dialog to decide whether to open
     * the payment page.
     */
    private int paymentType=0;
    /**
     * Opens ManageAddressFragment in the cart container under the back-stack name "Takmili".
     */
    private void changeLocation(View view) {
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out).replace(R.id.fl_sabad_kharid, new ManageAddressFragment()).addToBackStack("Takmili").commit();
    }
}
