package com.seldevel.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

class VendorInvoiceMainAdafter$1 implements View.OnClickListener {
    public final VendorInvoiceMainAdafter adapter;
    public final HashMap map;

    public VendorInvoiceMainAdafter$1(VendorInvoiceMainAdafter adapter, HashMap map) {
        this.adapter = adapter;
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        Context context = adapter.context;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", (String) map.get("id")));
        Toast.makeText(context, "Copied Successfully", Toast.LENGTH_SHORT).show();
    }
}
