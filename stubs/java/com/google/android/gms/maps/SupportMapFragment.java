// Stand-in for play-services-maps' SupportMapFragment: a support-library Fragment showing a plain view instead of a map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DA);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        map.stop();
        super.onDestroyView();
    }

    /**
     * A callback requested before the view exists can be dropped here; the real fragment keeps it
     * until its map is ready.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A map whose view is gone calls back no more.
                if (getView() != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
