// Stand-in for play-services-maps' OnMapReadyCallback (the map renderer can't run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
