package com.eltetra.duowanenvelope.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import okhttp3.OkHttpClient;

/**
 * Written for DwHttpClient (not in the tree): one Volley queue and one OkHttp client for the app.
 */
public class DwRequestQueue {
    private static DwRequestQueue instance;
    private final RequestQueue requestQueue;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    private DwRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized DwRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new DwRequestQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
