package com.seldevel.user;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class VendorInvoiceMain$1 implements SwipeRefreshLayout.OnRefreshListener {
    public final VendorInvoiceMain activity;

    public VendorInvoiceMain$1(VendorInvoiceMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.page = 1;
        activity.invoices = null;
        activity.loadInvoices(activity.filter);
        activity.swipeRefresh.setRefreshing(false);
    }
}
