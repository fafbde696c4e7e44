/*
 * Map fragment that reports through one callback when a finger goes down on or lifts off the map.
 * onCreateView lays a transparent, full-size TouchableWrapper over the view built by
 * SupportMapFragment. Each touch event passes through the wrapper's dispatchTouchEvent, which
 * calls the listener on down and up and then lets normal dispatch continue.
 */
package com.galtaria.anif.plus.CustomViews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * Set through setListener; dispatchTouchEvent calls it with no null check, so it must be set
     * before the map is touched.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Added as the last child, so it sits on top and sees each touch event first.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        public abstract void onTouch();
    }


    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Down and up each fire the callback, so one tap calls onTouch twice; move and cancel
            // events do not call it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
