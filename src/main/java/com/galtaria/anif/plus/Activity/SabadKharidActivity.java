/*
 * Hosts the shopping-cart fragment in fl_sabad_kharid and hands it the "storeID" string from the
 * launching intent as a fragment argument. The fragment is added only on first creation, so a
 * recreated screen never holds two copies of it.
 */
package com.galtaria.anif.plus.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.StorePageFragments.FragmentSabadKharid;

public class SabadKharidActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sabad_kharid);
        // A turned screen gets its cart fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }

        // getExtras() must not be null, so callers have to start this screen with extras; a
        // missing "storeID" key passes null on to the fragment.
        String storeId = getIntent().getExtras().getString("storeID");

        FragmentSabadKharid fragment = new FragmentSabadKharid();
        Bundle bundle = new Bundle();
        bundle.putString("storeID",storeId);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add is used rather than replace, which relies on the early return above having skipped
        // this on recreation.
        fragmentTransaction.add(R.id.fl_sabad_kharid,fragment);
        fragmentTransaction.commit();
    }
}
