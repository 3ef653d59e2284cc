package com.seldevel.user;

import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VendorInvoiceMain$3 implements Response.Listener<String> {
    public final  VendorInvoiceMain activity;

    public VendorInvoiceMain$3(VendorInvoiceMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        VendorInvoiceMain activity = this.activity;
        VendorInvoiceMain vendorInvoiceMain = VendorInvoiceMain.instance;
        try {
            Log.d("osman", response);
            if (response != null) {
                activity.moreButton.setVisibility(0);
                int i = activity.page;
                if (i == 1 || i == 0) {
                    activity.invoices = new ArrayList();
                }
                try {
                    JSONArray info = new JSONArray(response);
                    int i2 = 0;
                    for (int i3 = 0; i3 < info.length(); i3++) {
                        HashMap hashMap = new HashMap();
                        JSONObject j = info.getJSONObject(i3);
                        hashMap.put("id", j.getString("id"));
                        hashMap.put("customer_name", j.getString("customer_name"));
                        hashMap.put("customer_mobile", j.getString("customer_mobile"));
                        hashMap.put("customer_id", j.getString("customer_id"));
                        hashMap.put("mobile", j.getString("mobile"));
                        hashMap.put("amount", j.getString("amount"));
                        hashMap.put("due", j.getString("due"));
                        hashMap.put("paid", j.getString("paid"));
                        hashMap.put("pay_type", j.getString("pay_type"));
                        hashMap.put("time", j.getString("time"));
                        hashMap.put("cat_status", j.getString("cat_status"));
                        hashMap.put("cat_statusn", j.getString("cat_statusn"));
                        hashMap.put("address", j.getString("address"));
                        hashMap.put("email", j.getString("email"));
                        hashMap.put("item", j.getString("item"));
                        hashMap.put("delivery_charge", j.getString("delivery_charge"));
                        hashMap.put("discount", j.getString("discount"));
                        hashMap.put("coupon_discount", j.getString("coupon_discount"));
                        hashMap.put("receive", j.getString("receive"));
                        hashMap.put("qty", j.getString("qty"));
                        hashMap.put("courier", j.getString("courier"));
                        hashMap.put("vendor_pay", j.getString("vendor_pay"));
                        hashMap.put("fee", j.getString("fee"));
                        hashMap.put("track", j.getString("track"));
                        hashMap.put("approve", j.getString("approve"));
                        i2 = j.getInt("total_page");
                        activity.invoices.add(hashMap);
                    }
                    int i4 = activity.page;
                    if (i2 == i4 || i4 == 0 || activity.invoices.isEmpty()) {
                        activity.moreButton.setVisibility(8);
                    }
                    RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view_1);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setVerticalScrollBarEnabled(false);
                    recyclerView.setHorizontalScrollBarEnabled(false);
                    VendorInvoiceMainAdafter adapter = new VendorInvoiceMainAdafter();
                    adapter.context = activity;
                    adapter.items = activity.invoices;
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    TextView emptyInView = (TextView) activity.findViewById(R.id.empty_view);
                    if (activity.invoices.isEmpty()) {
                        emptyInView.setVisibility(0);
                        recyclerView.setVisibility(8);
                        return;
                    }
                    emptyInView.setVisibility(8);
                    recyclerView.setVisibility(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
