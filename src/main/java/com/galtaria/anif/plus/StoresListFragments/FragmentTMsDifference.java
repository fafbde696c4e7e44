/*
 * Inflates a fixed layout and does nothing else; it has no state, arguments or listeners.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.plus.R;

public class FragmentTMsDifference extends Fragment {


    public FragmentTMsDifference() {
        // Required empty public constructor
    }


    /**
     * The inflated view is returned directly, without keeping a reference or looking up any child
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tms_difference, container, false);
    }
}
