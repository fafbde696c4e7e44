/*
 * Keeps one app-wide Volley RequestQueue and one Typeface, each built on first use and then
 * reused. The static instance is set in onCreate, so getInstance returns null before the
 * application is created.
 */
package com.galtaria.anif.plus.utils;

import android.app.Application;
import android.graphics.Typeface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application class: holds the shared Volley request queue and the app typeface used by the
 * custom views.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private RequestQueue requestQueue;
    private Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so code without a Context can reach the
        // queue and the typeface through getInstance.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built with the application context, so the queue outlives any activity that first
            // asked for it.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            // Loaded once from assets and returned on every later call; a missing font file makes
            // createFromAsset throw.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");
        }
        return typeface;
    }
}
