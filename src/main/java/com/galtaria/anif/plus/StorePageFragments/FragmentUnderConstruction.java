/*
 * Shows a fixed placeholder layout and nothing else; newInstance attaches an empty argument
 * bundle.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.plus.R;

public class FragmentUnderConstruction extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_under_construction,container, false);
    }

    public static FragmentUnderConstruction newInstance() {
        Bundle args = new Bundle();

        FragmentUnderConstruction fragment = new FragmentUnderConstruction();
        fragment.setArguments(args);
        return fragment;
    }
}
