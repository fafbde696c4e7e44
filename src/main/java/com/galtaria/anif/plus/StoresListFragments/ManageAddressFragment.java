package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.plus.R;

/**
 * Holder of the address screens: it shows FragmentUserAddress in frame_manage_address, where the
 * list later puts the new and edit address screens itself. The activity's fragment manager is
 * used because FragmentUserAddress replaces that container through it.
 */
public class ManageAddressFragment extends Fragment {

    public ManageAddressFragment() {
    }

    public static ManageAddressFragment newInstance() {
        return new ManageAddressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.frame_manage_address);
        // Added once; a list left from an earlier holder (its view no longer in this frame) is
        // replaced.
        if (current == null || current.getView() == null
                || current.getView().getParent() != view.findViewById(R.id.frame_manage_address)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_manage_address, new FragmentUserAddress())
                    .commit();
        }
    }
}
