/*
 * Static guide page about ordering, which inflates its layout and wires a back button that closes
 * the page.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtaria.anif.plus.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentGuideOrder extends Fragment {
    private ImageButton ibBack;

    public FragmentGuideOrder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_guide_order, container, false);
        ibBack = view.findViewById(R.id.ib_guide_order_form_back);
        // Pops the top back stack entry, then removes this fragment in a second transaction with
        // the fade animations, the same closing sequence used by the other pages in this package.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentGuideOrder.this).commit();
            }
        });
        return view;
    }

}
