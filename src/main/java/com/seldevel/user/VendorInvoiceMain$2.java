package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VendorInvoiceMain$2 extends BroadcastReceiver {
    public final VendorInvoiceMain activity;

    public VendorInvoiceMain$2(VendorInvoiceMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.page = 1;
        activity.invoices = null;
        activity.loadInvoices(activity.filter);
    }
}
