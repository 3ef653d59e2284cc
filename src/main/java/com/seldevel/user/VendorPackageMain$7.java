package com.seldevel.user;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VendorPackageMain$7 implements Response.ErrorListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$7(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, "Check connection", Toast.LENGTH_LONG).show();
    }
}
