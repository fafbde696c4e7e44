/*
 * Lists the user's orders and opens one when it is tapped. onStart shows a progress dialog and
 * requests the list with the stored API token. onOrdersListReceived dismisses the dialog, fills
 * the RecyclerView and registers a row click that adds a FragmentOrderItem carrying the row index.
 * The back button, bound in onViewCreated, closes this fragment. Because the request is made in
 * onStart, it is sent again each time the fragment restarts, for example when the user returns to
 * the app.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtaria.anif.plus.Adapters.ListOrdersAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.OrdersListObject;
import com.galtaria.anif.plus.Others.ItemClickSupport;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentOrdersList extends Fragment implements ApiService.OnOrdersListReceived {

    private RecyclerView recyclerView;
    private DialogProgressBar dialogProgressBar;
    public String orderId = "-1";
    private ImageButton imgBtn;

    public FragmentOrdersList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders_list, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_orders_list);
        imgBtn = view.findViewById(R.id.ib_login_form_back);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        remove(FragmentOrdersList.this).commit();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is created here, before the request goes out, so onOrdersListReceived has a
        // dialog to dismiss.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle=new Bundle();
        bundle.putString("message", "در حال دریافت سفارش ها ");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(), "PB");

        ApiService apiService = new ApiService(getContext());
        SharedPrefUserData userData = new SharedPrefUserData(getContext());
        String token = userData.getUserApiToken();


        apiService.getOrdersList(token, this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onOrdersListReceived(final List<OrdersListObject> list) {
        dialogProgressBar.dismiss();
        ListOrdersAdapter adapter = new ListOrdersAdapter(getContext(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The click position is the adapter row index. FragmentOrderItem passes it on to
        // getOrderItems as its "position" argument.
        ItemClickSupport.addTo(recyclerView).
                setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        FragmentOrderItem fragment = new FragmentOrderItem();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        fragment.setArguments(bundle);

                        // Using add rather than replace keeps this list underneath. addToBackStack
                        // lets a back press, or FragmentOrderItem's own back button, return here.
                        getActivity().getSupportFragmentManager().
                                beginTransaction().
                                setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                                add(R.id.fl_stores_list_page_for_show_fragments, fragment).
                                addToBackStack(null).commit();


                    }
                })
        ;
    }
}
