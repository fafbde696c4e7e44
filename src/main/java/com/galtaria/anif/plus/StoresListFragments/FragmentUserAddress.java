/*
 * Lists the user's saved addresses and lets them pick a default, edit one or add a new one. Each
 * onResume shows a progress dialog and requests the list, so coming back from the new or edit
 * screens reloads it. onUserAddressesReceived binds the list to a vertical RecyclerView through a
 * ListAddressAdapter that is given this fragment as its AddressListenerTwo. The new and edit
 * screens replace the frame_manage_address container and go on the back stack. When a fragment
 * sits in fl_sabad_kharid, picking an address and pressing back both close that fragment instead
 * of this one.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtaria.anif.plus.Adapters.ListAddressAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.OnClickListener.AddressListenerTwo;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentUserAddress extends Fragment implements ApiService.OnUserAddressesReceived, AddressListenerTwo {

    private View view;
    private RecyclerView recyclerView;
    private SharedPrefUserData prefUserData;
    private Button btnAddAdrress;
    private ImageButton ibBack;
    /**
     * A new instance is created on every onResume and dismissed when the address list arrives.
     */
    private DialogProgressBar dialogProgressBar;


    public FragmentUserAddress() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_address, container, false);
        prefUserData = new SharedPrefUserData(getContext());
        recyclerView = view.findViewById(R.id.rv_show_all_user_address);
        ibBack = view.findViewById(R.id.ib_user_address_back);
        btnAddAdrress = view.findViewById(R.id.btn_add_new_address_fragment_user_address);


        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack, then removes the fragment found in fl_sabad_kharid if there
                // is one, or otherwise this fragment, with the same fade animations.
                getActivity().getSupportFragmentManager().popBackStack();
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_sabad_kharid);
                if (fragment != null) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().
                            setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                    R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(fragment).commit();

                } else {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().
                            setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                    R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentUserAddress.this).commit();
                }
            }
        });


        btnAddAdrress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-address screen goes on the back stack under "NewAddress"; returning from
                // it resumes this fragment, and onResume reloads the list.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                        replace(R.id.frame_manage_address, NewAddressFragment.newInstance()).addToBackStack("NewAddress").commit();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the list is fetched again after adding or
        // editing an address.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت لیست آدرس ها ...");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(), "PB");
        ApiService apiService = new ApiService(getContext());
        apiService.getUserAddresses(new SharedPrefUserData(getContext()).getUserApiToken(), FragmentUserAddress.this);
    }

    @Override
    public void onUserAddressesReceived(List<AddressObject> addressObjects) {
        dialogProgressBar.dismiss();
        // Each reply builds a fresh adapter and layout manager, replacing whatever the list showed
        // before.
        ListAddressAdapter listAddressAdapter = new ListAddressAdapter(getContext(), addressObjects, FragmentUserAddress.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(listAddressAdapter);

    }

    @Override
    public void onReciveAddress(AddressObject addressObject) {
        // The chosen id is stored as the default in preferences before the code decides how to
        // leave.
        prefUserData.setDefaultAddressId(addressObject.getId());
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_sabad_kharid);
        // If a fragment occupies fl_sabad_kharid, the pick pops the back stack and closes that
        // fragment; otherwise the user stays here and only sees a confirmation toast.
        if (fragment != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager()
                    .beginTransaction().
                    setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                            R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(fragment).commit();

        } else {
            Toast.makeText(getContext(), "به عنوان آدرس پیش فرض انتخاب شد", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReciveEditingAddress(AddressObject addressObject) {
        // Passes the id, nickname, address text and coordinates to EditAddressFragment, which
        // replaces the same container as the new-address screen and goes on the back stack as
        // "EditAddress".
        getActivity().getSupportFragmentManager()
                .beginTransaction().
                setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).
                replace(R.id.frame_manage_address, EditAddressFragment.newInstance(addressObject.getId(), addressObject.getNickName(), addressObject.getAddress(),
                        addressObject.getLat(), addressObject.getLng())).addToBackStack("EditAddress").commit();

    }
}
