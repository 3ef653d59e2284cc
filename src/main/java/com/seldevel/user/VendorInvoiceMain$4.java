package com.seldevel.user;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VendorInvoiceMain$4 implements Response.ErrorListener {
    public final VendorInvoiceMain activity;

    public VendorInvoiceMain$4(VendorInvoiceMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.moreButton.setVisibility(View.VISIBLE);
        Toast.makeText(activity, "Check connection", Toast.LENGTH_LONG).show();
    }
}
