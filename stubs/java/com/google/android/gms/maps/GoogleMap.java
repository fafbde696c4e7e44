// Stand-in for play-services-maps' GoogleMap: keeps the camera and markers, calls the listeners; draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The marker is neither drawn nor kept by the map, and the position is not checked, unlike the
     * real addMarker.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition(), options.getTitle());
    }

    public void moveCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, durationMs, callback);
    }

    /**
     * Unlike the real map, the camera jumps in one step with a single onCameraMove, onFinish and
     * idle follow after durationMs, and a later move never cancels an earlier one, so onCancel is
     * never called.
     */
    private void move(final CameraUpdate update, final int reason, int durationMs, final CancelableCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(reason);
                }
                cameraPosition = new CameraPosition(update.target, update.zoom);
                if (onCameraMoveListener != null) {
                    onCameraMoveListener.onCameraMove();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        }, Math.max(durationMs, 0));
    }

    /** Called when the stand-in map view is destroyed: a pending camera move stops, as a map's does. */
    void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Called by the stand-in map view when it is clicked: a click at the camera's centre. */
    void click() {
        // Reports the camera target rather than the tapped point, which is what the real map
        // passes.
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(cameraPosition.target);
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
