/*
 * Shows one order's details. onCreateView binds the views, reads the "position" argument and asks
 * ApiService for that order's items, passing this fragment as the callback. onOrderItemsReceived
 * then fills the header fields from the order object, points the call button at that order's
 * support phone, totals the item prices and fills the item list. The callback writes to the views
 * bound in onCreateView, so the request is sent only after they are all assigned.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.Adapters.ListOrderItemsAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentOrderItem extends Fragment implements ApiService.OnOrderItemsReceived {
    private int position;
    private RecyclerView recyclerView;
    private ImageButton ibBack;
    private TextView tvDate, tvCode, tvplace, tvAddress, tvDelivery, tvCost, tvState;
    private Button btnCall;
    private ImageView ivState;

    public FragmentOrderItem() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_item, container, false);

        tvDate = view.findViewById(R.id.tv_order_date_order_item);
        tvCode = view.findViewById(R.id.tv_order_code_order_item);
        tvplace = view.findViewById(R.id.tv_order_place_order_item);
        tvAddress = view.findViewById(R.id.tv_order_address_order_item);
        tvDelivery = view.findViewById(R.id.tv_order_delivery_cost_order_item);
        tvCost = view.findViewById(R.id.tv_order_all_cost_order_item);
        btnCall = view.findViewById(R.id.btn_call_store_order_item);
        ivState = view.findViewById(R.id.iv_order_state_order_item);
        recyclerView = view.findViewById(R.id.rv_order_items_list);
        tvState = view.findViewById(R.id.tv_order_state_order_item);

        // FragmentOrdersList sets this to the tapped row index. getArguments() must be non-null
        // here, and a missing key reads as 0.
        position = getArguments().getInt("position");


        ibBack = view.findViewById(R.id.ib_order_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the back stack entry this fragment was added under, then removes the
                // fragment itself with the same fade animations the other fragments here use.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        remove(FragmentOrderItem.this).commit();

            }
        });


        ApiService apiService = new ApiService(getContext());
        SharedPrefUserData userData = new SharedPrefUserData(getContext());
        String token = userData.getUserApiToken();
        apiService.getOrderItems(token, position, this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onOrderItemsReceived(final List<OrdersObject> list, final OrdersListObject orderObject) {
        tvDate.setText(orderObject.getDate());
        tvAddress.setText("آدرس :" + orderObject.getDeliveryAddress());
        tvCode.setText("کد پیگری سفارش :" + orderObject.getOrderId());
        tvplace.setText(orderObject.getDeliveryAddressName());

        // The delivery text is set only when both fields are present and the status is "1".
        // Otherwise the view keeps its layout text. A cost of "0" shows a fixed word instead of
        // the amount with its currency suffix.
        if (orderObject.getDeliveryStatus() != null && orderObject.getDeliveryCost() != null) {
            if (orderObject.getDeliveryStatus().equals("1"))
                tvDelivery.setText(orderObject.getDeliveryCost().equals("0") ? "رایگان"
                        : orderObject.getDeliveryCost() + "تومان ");
        }
        // Only steps "2", "3" and "5" change the image. Any other step leaves the image the layout
        // set.
        switch (orderObject.getStep()) {
            case "2":
                ivState.setImageResource(R.drawable.preparing2);
                break;
            case "3":
                ivState.setImageResource(R.drawable.delivery2);
                break;
            case "5":
                ivState.setImageResource(R.drawable.tick2);
                break;
        }


        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the support number filled in; it does not
                // place the call itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderObject.getSupportPhone())));
            }
        });


        // The total is the sum of count times getFoodOffPrice for each item. For example, 2 ×
        // 15000 plus 1 × 5000 gives 35000. An empty list shows 0, and a price that is not an
        // integer string makes parseInt throw NumberFormatException.
        int cost = 0;
        for (int i = 0; i < list.size(); i++) {
            cost += list.get(i).getCount() * Integer.parseInt(list.get(i).getFoodOffPrice());
        }
        tvCost.setText(cost + " تومان");

        // When no step text comes back, tvState keeps whatever the layout gave it.
        if (orderObject.getStepExplain() != null)
            tvState.setText(orderObject.getStepExplain());

        ListOrderItemsAdapter adapter = new ListOrderItemsAdapter(getContext(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
