package com.seldevel.user;

import android.app.AlertDialog;
import android.view.View;

import java.util.HashMap;

class VendorInvoiceMainAdafter$2 implements View.OnClickListener {
    public static final String[] FIELDS = {"address", "email", "item", "qty", "delivery_charge", "discount",
            "coupon_discount", "receive", "courier", "track", "vendor_pay", "fee"};
    public final VendorInvoiceMainAdafter adapter;
    public final HashMap map;

    public VendorInvoiceMainAdafter$2(VendorInvoiceMainAdafter adapter, HashMap map) {
        this.adapter = adapter;
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        StringBuilder details = new StringBuilder();
        for (String field : FIELDS) {
            details.append(field).append(": ").append(map.get(field)).append('\n');
        }
        new AlertDialog.Builder(adapter.context).setTitle("#" + map.get("id")).setMessage(details).show();
    }
}
