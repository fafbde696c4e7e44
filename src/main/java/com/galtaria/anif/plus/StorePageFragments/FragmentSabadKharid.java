/*
 * Shows the orders held in FragmentStoreProducts.listOrders with their totals, and sends them as
 * the first step of an order. On creation it lists the orders through ListSabadKharidAdapter, asks
 * WebServices for the store's delivery list and shows a progress dialog that
 * OnReceivedDeliveryList dismisses. That callback applies the first available delivery period. The
 * period's price and time id, kept in sendPrice and timeId, feed both the displayed total and the
 * order request. The submit button sends the order through ApiService, and onOrderIdReceived then
 * either replaces this screen with FragmentSabadKharidTakmili or shows the server's message. Count
 * changes made in the list come back through OnOrdersCountChanged, which refreshes the totals.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.Adapters.ListDayDeliveryAdapter;
import com.galtaria.anif.plus.Adapters.ListHourDeliveryAdapter;
import com.galtaria.anif.plus.Adapters.ListSabadKharidAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.plus.Others.StaticStoreDatas;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.model.DeliveryModels.DeliveryList;
import com.galtaria.anif.plus.model.DeliveryModels.DeliveryObject;
import com.galtaria.anif.plus.model.DeliveryModels.Item;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSabadKharid extends Fragment implements ListSabadKharidAdapter.OnOrdersCountChanged,
        ApiService.OnStoreInfoReceived, ApiService.OnOrderIdReceived, Response.ReceivedDeliverList {

    private TextView tvMablagh;
    private View view;
    private TextView tvStoreName, tvDeleteSabad, tvhasDeliveryOrNot, tvDeliveryCost, tvDeliveryPeriod;
    private ImageButton ibBack;
    private WebServices webServices;
    private SwitchCompat addressSwitch;
    private static final String TAG = "FSK";
    private Button btnSabt;
    private SharedPrefUserData prefUserData;
    private String storeID;
    /**
     * Copied from the switch only when the order is submitted and then passed on to the next step;
     * computeAllPrice does not read it and checks the switch directly instead.
     */
    private boolean sendToAddress = false;
    /**
     * Delivery price added to the total while delivery to the address is switched on. It is set
     * from the chosen period's price or from a positive store delivery cost, and stays 0
     * otherwise.
     */
    private int sendPrice = 0;
    /**
     * Time id of the chosen delivery period, sent with the order; it stays "-1" until a period is
     * applied by setViewDelivery.
     */
    private String timeId = "-1";
    private TextView tvAllOff, tvAllTm, tvDeliveryCostDes;
    /**
     * Reassigned on each submit, so each callback dismisses whichever progress dialog was shown
     * last.
     */
    private DialogProgressBar dialogProgressBar;
    private NumberFormat numberFormat;

    /**
     * Set by OnReceivedDeliveryList even when that request fails; the period row's click handler
     * does nothing while it is null.
     */
    private DeliveryObject deliveryObject;
    private LinearLayout llDeliveryPeriod;

    /**
     * Holds the first available period found by setFirstEnableDeliveryList; a period picked later
     * in the dialog does not update it.
     */
    private Item deliveryPeriod;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sabad_kharid, container, false);
        tvMablagh = view.findViewById(R.id.tv_sabad_kharid_food_text_mablagh_price);
        tvStoreName = view.findViewById(R.id.tv_store_name_sabad_kharid);
        tvDeleteSabad = view.findViewById(R.id.tv_delete_sabad_menu_sabad_kharid);
        llDeliveryPeriod = view.findViewById(R.id.ll_delivery_price_content_sabad);
        btnSabt = view.findViewById(R.id.btn_sabad_kahrid);
        ibBack = view.findViewById(R.id.ib_sabad_kharid_form_back);
        addressSwitch = view.findViewById(R.id.switch_send_to_address_sabad_kharid);
        tvhasDeliveryOrNot = view.findViewById(R.id.tv_has_delivery_or_not);
        tvDeliveryCost = view.findViewById(R.id.tv_sabad_kharid_show_delivery_cost);
        tvDeliveryPeriod = view.findViewById(R.id.tv_sabad_kharid_show_delivery_period);
        tvAllOff = view.findViewById(R.id.tv_sabad_kharid_food_text_takhfif_price);
        tvAllTm = view.findViewById(R.id.tv_sabad_kharid_show_tm);
        tvDeliveryCostDes = view.findViewById(R.id.tv_sabad_kharid_delivery);
        numberFormat = NumberFormat.getInstance();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_sabad_kharid);
        // The adapter works on the same static list as FragmentStoreProducts, so count changes
        // made here are seen there too, and it reports each change back through this fragment.
        ListSabadKharidAdapter adapter = new ListSabadKharidAdapter(getContext(), FragmentStoreProducts.listOrders, this);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        webServices = new WebServices(getContext());
        prefUserData = new SharedPrefUserData(getContext());
        // getArguments() must be non-null and carry "storeID"; this id is the one sent with the
        // order and passed to the next step, even when the delivery list was fetched for a
        // different store id below.
        storeID = getArguments().getString("storeID");
        // Prefer the store of the saved order, then the store chosen for ordering, then the argument
        if (!new SharedPrefOrders(getContext()).getOrderStore().equals("0"))
            webServices.getDeliveryList(new SharedPrefOrders(getContext()).getOrderStore(),prefUserData.getUserApiToken(), this);
        else if (StaticStoreDatas.storeIdForOrder != 0)
            webServices.getDeliveryList(String.valueOf(StaticStoreDatas.storeIdForOrder),prefUserData.getUserApiToken(), this);
        else
            webServices.getDeliveryList(storeID, prefUserData.getUserApiToken(), this);

        // Shown after the delivery list request is issued and dismissed in OnReceivedDeliveryList.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت اطلاعات");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(), "PB");


        btnSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressSwitch.isChecked())
                    sendToAddress = true;
                else
                    sendToAddress = false;


                ApiService service = new ApiService(getContext());

                // A pickup order has no delivery time: "-1", the field's own "no time" value.
                service.sendUserOrderFirstStep(new SharedPrefUserData(getContext()).getUserApiToken(), sendToAddress ? timeId : "-1", storeID, convertOrederListToJson(), FragmentSabadKharid.this);


                // A new progress dialog replaces the field's reference, so onOrderIdReceived
                // dismisses this one.
                dialogProgressBar = new DialogProgressBar();
                Bundle bundle = new Bundle();

                bundle.putString("message", "در حال دریافت اطلاعات");
                dialogProgressBar.setArguments(bundle);
                dialogProgressBar.show(getChildFragmentManager(), "PB");
            }
        });

        addressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The period row is shown only while delivery to the address is on.
                if (isChecked) {
                    llDeliveryPeriod.setEnabled(true);
                    llDeliveryPeriod.setVisibility(View.VISIBLE);
                } else {
                    llDeliveryPeriod.setEnabled(false);
                    llDeliveryPeriod.setVisibility(View.GONE);
                }
                // The total is refreshed here because computeAllPrice adds sendPrice only while
                // the switch is checked; e.g. 30000 of items with a 5000 delivery price shows
                // 35000 when on and 30000 when off.
                tvMablagh.setText(numberFormat.format(computeAllPrice()) + " " + "تومان");
            }
        });

        tvDeleteSabad.setPaintFlags(tvDeleteSabad.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvDeleteSabad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared list also empties the orders seen by FragmentStoreProducts,
                // and the saved order in SharedPrefOrders is set to "" so it is not restored
                // later.
                FragmentStoreProducts.listOrders.clear();
                try {
                    // Any exception from hiding the activity's static order bar is swallowed, so
                    // the saved order is still cleared and the activity still finishes.
                    StorePageActivity.rlOrder.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                new SharedPrefOrders(getContext()).setOrder("");
                getActivity().finish();
            }
        });

        llDeliveryPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing until a delivery list has been received.
                if (deliveryObject == null)
                    return;

                final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(R.layout.dialog_select_period);

                TextView tvDay = dialog.findViewById(R.id.tv_title_select_period_dialog);
                TextView tvWarning = dialog.findViewById(R.id.tv_warning_period_dialog);
                ImageButton ibClose = dialog.findViewById(R.id.ib_close_period_dialog);
                ImageView imgWarning = dialog.findViewById(R.id.img_warning_period_dialog);
                RecyclerView rvPeriods = dialog.findViewById(R.id.rv_period_dialog);

                tvDay.setText(deliveryObject.getRegionText());

                tvWarning.setText(deliveryObject.getWarningText());

                ibClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Lists the days with their hour items; tapping an hour applies it through
                // setViewDelivery, which updates sendPrice, timeId and the total, and then the
                // dialog closes.
                ListDayDeliveryAdapter adapter = new ListDayDeliveryAdapter(getContext(), deliveryObject.getDeliveryList(),
                        new ListHourDeliveryAdapter.HourDeliveryListener() {
                            @Override
                            public void OnClickItem(Item item, DeliveryList deliveryList) {

                                setViewDelivery(item, deliveryList);

                                dialog.dismiss();

                            }
                        });

                rvPeriods.setAdapter(adapter);

                dialog.show();

            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the order body as a JSON object mapping each product id, as a string, to its count;
     * e.g. product 12 ×2 and product 40 ×1 give {"12":2,"40":1}. An empty list gives {}, and a
     * repeated product id keeps only its last count because put replaces the key.
     */
    private JSONObject convertOrederListToJson() {
        JSONObject jsonbject = new JSONObject();
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {
            try {
                OrdersObject ordersObject = FragmentStoreProducts.listOrders.get(i);
                jsonbject.put(String.valueOf(ordersObject.getProductID()), ordersObject.getCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonbject;
    }


    // مبلغ بر اساس قیمت بعد از تخفیف کالا محاسبه میشود
    public int computeAllPrice() {
        // Each discounted price is parsed from a string, so a non-numeric price throws
        // NumberFormatException; e.g. 2 × 15000 and 1 × 8000 give 38000, and sendPrice is added
        // only while the switch is checked. The sum is plain int arithmetic.
        int sumfinale = 0;
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {
            sumfinale += (FragmentStoreProducts.listOrders.get(i).getCount() * Integer.parseInt(FragmentStoreProducts.listOrders.get(i).getFoodOffPrice()));

        }

        if (addressSwitch.isChecked()) {
            sumfinale = sumfinale + sendPrice;
        }

        return sumfinale;
    }

    /**
     * Total discount: for each order, (original price − discounted price) × count, both prices
     * parsed from strings; e.g. 20000 and 15000 with count 3 give 15000. An empty list gives 0.
     */
    public int computeAllOff() {
        int sum = 0;
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {
            int x = Integer.parseInt(FragmentStoreProducts.listOrders.get(i).getFoodOriginalPrice()) -
                    Integer.parseInt(FragmentStoreProducts.listOrders.get(i).getFoodOffPrice());
            sum += (FragmentStoreProducts.listOrders.get(i).getCount() * x);
        }
        return sum;
    }

    /**
     * Sums count × TM value for each order; an empty list gives 0.
     */
    public int computeAllTm() {
        int sum = 0;
        for (int i = 0; i < FragmentStoreProducts.listOrders.size(); i++) {
            sum += (FragmentStoreProducts.listOrders.get(i).getCount() * FragmentStoreProducts.listOrders.get(i).getFoodTM());
        }

        return sum;
    }

    @Override
    public void OnOrdersCountChanged() {
        super.onResume();

        // An emptied cart finishes the activity and hides the order bar instead of showing only
        // the delivery cost.
        int allPrice = computeAllPrice();
        if (!FragmentStoreProducts.listOrders.isEmpty())
            tvMablagh.setText(numberFormat.format(allPrice) + " " + "تومان");
        else {
            getActivity().finish();
            StorePageActivity.rlOrder.setVisibility(View.GONE);
        }

        // The discount and TM texts are still set after an empty list finishes the activity; both
        // totals are then 0.
        int allOff = computeAllOff();
        tvAllOff.setText(numberFormat.format(allOff) + " " + "تومان");

        int alltm = computeAllTm();
        tvAllTm.setText(numberFormat.format(alltm) + " " + "تی ام");

    }

    /**
     * A delivery cost of -1 marks a store without delivery and makes the switch unclickable; any
     * other cost checks the switch. A positive cost also becomes sendPrice, 0 is shown as free,
     * and a negative cost hides the cost views.
     */
    @Override
    public void onStoreInfoReceived(StoreInfoObject info) {
        dialogProgressBar.dismiss();
        tvStoreName.setText(info.getStoreName());
        if (info.getDeliveryCost() == -1) {
            tvhasDeliveryOrNot.setText("پیک ارسال ندارد.");
            addressSwitch.setClickable(false);
        } else {
            tvhasDeliveryOrNot.setText("تحویل درب منزل :");
            addressSwitch.setChecked(true);
        }

        if (info.getDeliveryCost() > 0) {
            tvDeliveryCost.setText(String.valueOf(info.getDeliveryCost()) + " " + "تومان");
            sendPrice = info.getDeliveryCost();
        } else if (info.getDeliveryCost() == 0)
            tvDeliveryCost.setText("رایگان");
        else {

            tvDeliveryCostDes.setVisibility(View.GONE);
            tvDeliveryCost.setVisibility(View.GONE);
        }


        int allOff = computeAllOff();
        // A zero discount total hides the whole discount row, not just its text; the TM row below
        // follows the same rule.
        if (allOff != 0)
            tvAllOff.setText(String.valueOf(computeAllOff()) + " " + "تومان");
        else {
            tvAllOff.setText("بدون تخفیف");

            view.findViewById(R.id.rl_takhfif_content_sabad).setVisibility(View.GONE);
        }

        int allTm = computeAllTm();

        if (allTm != 0)
            tvAllTm.setText(String.valueOf(computeAllTm()) + " " + "تی ام");
        else {
            tvAllTm.setText("بدون تی ام");
            view.findViewById(R.id.rl_tm_content_sabad).setVisibility(View.GONE);
        }

    }

    /**
     * Called when the first order step returns. On success it opens the next step with the price,
     * store id, order id, user TM, the delivery flag and the delivery price.
     */
    @Override
    public void onOrderIdReceived(boolean isSuccess, int orderId, String message, String user_tm) {
        dialogProgressBar.dismiss();
        if (isSuccess) {
            FragmentSabadKharidTakmili fragment = new FragmentSabadKharidTakmili();
            Bundle bundle = new Bundle();
            // The price passed on includes sendPrice only while the switch is checked, which
            // matches "sendPrice" below being 0 when it is off.
            bundle.putString("price", String.valueOf(computeAllPrice()));
            bundle.putString("storeId", storeID);
            bundle.putString("orderId", String.valueOf(orderId));
            bundle.putString("user_tm", user_tm);
            bundle.putBoolean("sendToAddress", sendToAddress);
            bundle.putInt("sendPrice", addressSwitch.isChecked() ? sendPrice : 0);
            fragment.setArguments(bundle);

            // Adding to the back stack lets the back button return from the next step to this
            // list.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragments_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragments_fade_out
            ).replace(R.id.fl_sabad_kharid, fragment).addToBackStack(null).commit();
        } else {
            // On failure the server's message is shown in a dialog whose cancel button is hidden,
            // leaving one button that only closes it.
            final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            dialog.setContentView(R.layout.dialog_message_with_ok_cancel);
            TextView tvTitel = dialog.findViewById(R.id.tv_sure_delete_sabad);
            tvTitel.setText(message);

            Button btnCanel = dialog.findViewById(R.id.btn_cancel_delete_sabad);
            btnCanel.setVisibility(View.GONE);

            Button btnOk = dialog.findViewById(R.id.btn_do_delete_sabad);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnOk.setText("خب");
            dialog.show();
        }

    }

    /**
     * Receives the delivery periods requested in onCreateView. On success it applies the first
     * available period, then fills in the store name and the price, discount and TM totals.
     */
    @Override
    public void OnReceivedDeliveryList(boolean isSuccess, DeliveryObject deliveryObject, String message) {

        dialogProgressBar.dismiss();

        this.deliveryObject = deliveryObject;

        // On failure delivery to the address is disabled and its period row hidden, so the order
        // can only be sent without a delivery time.
        if (!isSuccess) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            addressSwitch.setClickable(false);
            llDeliveryPeriod.setVisibility(View.GONE);
            llDeliveryPeriod.setEnabled(false);
            return;
        }

        // Must run before the total is shown, because it sets sendPrice and the switch state that
        // computeAllPrice reads.
        setFirstEnableDeliveryList();


        tvStoreName.setText(deliveryObject.getStoreName());

        tvMablagh.setText(numberFormat.format(computeAllPrice()) + " " + "تومان");

        int allOff = computeAllOff();
        if (allOff != 0)
            tvAllOff.setText(numberFormat.format(computeAllOff()) + " " + "تومان");
        else {
            tvAllOff.setText("بدون تخفیف");

            view.findViewById(R.id.rl_takhfif_content_sabad).setVisibility(View.GONE);
        }

        int allTm = computeAllTm();

        if (allTm != 0)
            tvAllTm.setText(String.valueOf(computeAllTm()) + " " + "تی ام");
        else {
            tvAllTm.setText("بدون تی ام");
            view.findViewById(R.id.rl_tm_content_sabad).setVisibility(View.GONE);
        }
    }

    // Selects the first available delivery period, or disables delivery when none is available
    private void setFirstEnableDeliveryList(){
        // Starts from the no-delivery state, so when no item has status 1 the switch stays off and
        // unclickable and the period row stays hidden.
        tvhasDeliveryOrNot.setText("در حال حاضر پیک ارسال ندارد.");
        addressSwitch.setClickable(false);
        addressSwitch.setChecked(false);
        llDeliveryPeriod.setEnabled(false);
        llDeliveryPeriod.setVisibility(View.GONE);
        for (int i = 0; i < deliveryObject.getDeliveryList().size(); i++) {
            DeliveryList deliveryList = deliveryObject.getDeliveryList().get(i);
            for (int k = 0; k < deliveryList.getItems().size(); k++) {
                Item item = deliveryList.getItems().get(k);
                // Days and their items are scanned in list order, and the first item with status 1
                // is applied; e.g. a first day whose items all have other statuses is passed over
                // for the second day's first status-1 item.
                if (item.getStatus() == 1) {
                    llDeliveryPeriod.setVisibility(View.VISIBLE);

                    deliveryPeriod = item;
                    setViewDelivery(item, deliveryList);
                    return;
                }
            }

        }
    }

    private void setViewDelivery(Item item, DeliveryList deliveryList) {
        // Sets sendPrice before any total is computed below, including the one the switch listener
        // computes.
        sendPrice = item.getPrice();
        tvhasDeliveryOrNot.setText("تحویل درب منزل :");
        addressSwitch.setClickable(true);
        // setChecked fires the switch listener only when the state changes, so the total is also
        // set explicitly at the end for the case where the switch was already on and only the
        // price changed.
        addressSwitch.setChecked(true);
        llDeliveryPeriod.setEnabled(true);

        tvDeliveryPeriod.setText(deliveryList.getText() + " " + item.getText());
        // A price of 0 is shown as free instead of a formatted amount.
        if (item.getPrice() == 0)
            tvDeliveryCost.setText("رایگان");
        else
            tvDeliveryCost.setText( numberFormat.format(item.getPrice())+ "تومان");

        // The time id is kept as text, since the order request takes it as a string.
        timeId = item.getTimeId().toString();
        tvMablagh.setText(numberFormat.format(computeAllPrice()) + " " + "تومان");
    }
}
