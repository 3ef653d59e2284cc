/*
 * Builds Volley POST requests whose form body comes from the params map through getParams, with
 * the reply delivered as a String. One constructor joins the base address and an endpoint and
 * takes Volley's own listeners. The other takes a full URL and this class's Listener, and prints
 * the stack trace of any error. addToRequestQueue passes any request to the shared VolleySingleton
 * queue for the stored context.
 */
package com.seldevel.user;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

// A POST of form parameters to the backend whose answer is handed on as the String body.
public class CustomVolleyJsonRequest extends StringRequest {
    public interface Listener {
        void getResponse(String response);
    }

    public final Context context;
    public final Map<String, String> params;

    // The backend's address: the system property backend.url (see README).
    public static String getBaseUrl() {
        // Read on each call; when the property is unset, the localhost default is used.
        return System.getProperty("backend.url", "http://localhost:8080");
    }

    public CustomVolleyJsonRequest(Context context, String endpoint, Map<String, String> params,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, getBaseUrl() + "/" + endpoint, listener, errorListener);
        this.context = context;
        this.params = params;
    }

    public CustomVolleyJsonRequest(String url, Map<String, String> params, Context context, Listener listener) {
        super(Method.POST, url, listener::getResponse, Throwable::printStackTrace);
        this.context = context;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    public void addToRequestQueue(Request<?> request) {
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
}
