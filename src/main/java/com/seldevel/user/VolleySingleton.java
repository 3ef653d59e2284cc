/*
 * The first getInstance call lazily creates a shared instance with one RequestQueue, and requests
 * are handed to that queue afterwards.
 */
package com.seldevel.user;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// The app's one request queue.
public class VolleySingleton {
    public static VolleySingleton instance;
    public final RequestQueue requestQueue;

    public VolleySingleton(Context context) {
        // Using the application context keeps the queue from holding on to the first caller's
        // activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            // Once the instance exists, contexts passed in later are ignored.
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public void addToRequestQueue(Request<?> request) {
        requestQueue.add(request);
    }
}
