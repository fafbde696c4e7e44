/*
 * Shows an about screen whose only control is a back button. Tapping it pops the activity's back
 * stack and then removes this fragment with fade animations.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galtaria.anif.plus.R;

public class FragmentAboutUs extends Fragment {

    private ImageButton ibBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us_layout, container, false);
        ibBack = view.findViewById(R.id.ib_about_us_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop and the remove are separate steps, so the fragment is removed here even
                // if it was not added through the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.fragment_fade_in,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                        .remove(FragmentAboutUs.this).commit();
            }
        });
        return view;
    }
}
