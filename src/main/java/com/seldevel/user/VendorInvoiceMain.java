/*
 * Shows a vendor's invoices, fetched from the server one page at a time, with all/paid/unpaid
 * tabs, a search box, pull-to-refresh and a "more" button. loadInvoices builds the request from
 * the stored credentials, the current page and the search text, then sends it to endpoint + "/" +
 * filter. InvoicesListener parses the JSON array into one HashMap per invoice and rebinds the
 * RecyclerView. The page, filter and invoices fields are shared between the click handlers, the
 * refresh listener, the broadcast receiver and the response listener. Setting page back to 1
 * before a reload makes the response handler start a new list instead of appending.
 */
package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorInvoiceMain extends AppCompatActivity {
    /**
     * Path prefix for every request; the filter is appended after a slash, so the paid tab
     * requests "invoice_list/0/paid".
     */
    public String endpoint;
    // The tab's filter ("", "0/paid" or "0/unpaid"), kept for its next pages and reloads
    public String filter = "";
    /**
     * Accumulated rows, one HashMap of string fields per invoice; the response handler replaces it
     * whenever page is 1 or 0 and appends to it otherwise.
     */
    public ArrayList invoices;
    /**
     * Page number sent to the server; "more" increments it, and every reset path sets it back to
     * 1.
     */
    public int page=1;
    public TextView moreButton;
    public EditText searchEditText;
    public CustomVolleyJsonRequest request;
    /**
     * Static handle to the live activity, cleared in onDestroy only while it still points at this
     * instance.
     */
    public static VendorInvoiceMain instance;
    public BroadcastReceiver receiver;
    public TextView allTab, paidTab,unpaidTab;
    public SwipeRefreshLayout swipeRefresh;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_invoice_main);
        setTitle(R.string.history);
        instance=this;
        moreButton = findViewById(R.id.more);
        searchEditText = findViewById(R.id.searchEditText);
        allTab = findViewById(R.id.allt);
        paidTab = findViewById(R.id.paidt);
        unpaidTab= findViewById(R.id.unpaidt);
        String extractedUrl="invoice_list";
        if(getIntent().hasExtra("type")) {
            // the extra is read but the endpoint stays "invoice_list"
            getIntent().getStringExtra("type");
        }
        swipeRefresh= findViewById(R.id.swipeRefreshLayout);
        // page still holds its initial value 1 here, so no list is created; the first response
        // creates it because page is 1.
        if(page==1)
        {

        }
        else
        {
            invoices=new ArrayList();
        }
        endpoint=extractedUrl;
        // The first load uses the empty filter, which is the "all" tab.
        loadInvoices("");
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        receiver = new SettingsChangedReceiver(this);

        LocalBroadcastManager lbm= LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MAP_SETTINGS_CHANGED");
        // Any local broadcast with action "MAP_SETTINGS_CHANGED" reloads page 1 with the current
        // filter until onDestroy unregisters the receiver.
        lbm.registerReceiver(receiver, filter);

    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference from being cleared.
        if (instance == this) instance = null;
        if(receiver!=null) {
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);}
            catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        // Only the most recent request is held, so only that one is cancelled; a cancelled Volley
        // request delivers to neither listener.
        try{
            request.cancel();}
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Stores type as the filter so that later pages, searches and refreshes reuse it; the page
     * parameter is omitted when page is 0.
     */
    public final void loadInvoices(String type) {
        filter = type;
        HashMap<String, String> params = new HashMap<>() ;
        params.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
        if(page!=0)
        {
            params.put("page",page+"" );
        }
        if(searchEditText.getText().toString()!=null)
        {
            // The search text is sent on every request, including "more" pages and tab switches.
            params.put("search",searchEditText.getText().toString() );
        }
        // With the "all" filter the URL is "invoice_list/", with a trailing slash.
        request = new CustomVolleyJsonRequest(this, endpoint+"/"+type, params,
                new InvoicesListener(this),
                new InvoicesErrorListener(this));
        // A 20-second timeout, one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        request.addToRequestQueue(request);



    }
    /**
     * Dispatches clicks by view id; every branch ends in a new request.
     */
    public void action(View v) {
        if (v.getId() == R.id.more) {
            // The list is kept, so the next page's rows are appended; the button stays hidden
            // until a response or an error shows it again.
            page++;
            moreButton.setVisibility(View.GONE);
            loadInvoices(filter);
        }
        if (v.getId() == R.id.searchIconImageView) {
            // The search restarts from page 1 with the current tab's filter; loadInvoices reads
            // the new text itself.
            page=1;
            invoices=null;
            loadInvoices(filter);
        }
        // Each tab branch shows only its own indicator and restarts from page 1 with its own
        // filter.
        if (v.getId() == R.id.all) {
            page=1;
            invoices=null;
            allTab.setVisibility(View.VISIBLE);
            paidTab.setVisibility(View.GONE);
            unpaidTab.setVisibility(View.GONE);
            loadInvoices("");
        }
        if (v.getId() == R.id.paid) {
            page=1;
            invoices=null;
            allTab.setVisibility(View.GONE);
            paidTab.setVisibility(View.VISIBLE);
            unpaidTab.setVisibility(View.GONE);
            loadInvoices("0/paid");
        }
        if (v.getId() == R.id.unpaid) {
            page=1;
            invoices=null;
            allTab.setVisibility(View.GONE);
            paidTab.setVisibility(View.GONE);
            unpaidTab.setVisibility(View.VISIBLE);
            loadInvoices("0/unpaid");
        }
    }

    /**
     * Pull-to-refresh reloads page 1 with the current filter.
     */
    static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public final VendorInvoiceMain activity;

        public RefreshListener(VendorInvoiceMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onRefresh() {
            activity.page = 1;
            activity.invoices = null;
            activity.loadInvoices(activity.filter);
            // The spinner is stopped right after the request is queued, not when the response
            // arrives.
            activity.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Local broadcast receiver that discards the list and reloads page 1 with the current filter.
     */
    static class SettingsChangedReceiver extends BroadcastReceiver {
        public final VendorInvoiceMain activity;

        public SettingsChangedReceiver(VendorInvoiceMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            activity.page = 1;
            activity.invoices = null;
            activity.loadInvoices(activity.filter);
        }
    }

    /**
     * Turns a successful response into rows and rebuilds the list view.
     */
    static class InvoicesListener implements Response.Listener<String> {
        public final VendorInvoiceMain activity;

        public InvoicesListener(VendorInvoiceMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(String response) {
            try {
                Log.d("osman", response);
                if (response != null) {
                    // "more" is shown first and hidden below once the last page is reached.
                    activity.moreButton.setVisibility(View.VISIBLE);
                    // Page 1 or 0 starts a new list; any higher page appends to the existing one.
                    if (activity.page == 1 || activity.page == 0) {
                        activity.invoices = new ArrayList();
                    }
                    try {
                        JSONArray info = new JSONArray(response);
                        int totalPage = 0;
                        for (int i = 0; i < info.length(); i++) {
                            HashMap hashMap = new HashMap();
                            JSONObject j = info.getJSONObject(i);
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
                            // total_page is read from every row, so the last row's value is kept;
                            // an empty array leaves it at 0.
                            totalPage = j.getInt("total_page");
                            activity.invoices.add(hashMap);
                        }
                        // For example, page 3 with total_page 3 hides "more", and so does an empty
                        // list; on page 2, an empty array leaves totalPage at 0 with rows already
                        // listed, so "more" stays visible.
                        if (totalPage == activity.page || activity.page == 0 || activity.invoices.isEmpty()) {
                            activity.moreButton.setVisibility(View.GONE);
                        }
                        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view_1);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setVerticalScrollBarEnabled(false);
                        recyclerView.setHorizontalScrollBarEnabled(false);
                        // A new adapter is built on every response over the whole accumulated
                        // list, not only the new rows.
                        VendorInvoiceMainAdafter adapter = new VendorInvoiceMainAdafter();
                        adapter.context = activity;
                        adapter.items = activity.invoices;
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        TextView emptyView = activity.findViewById(R.id.empty_view);
                        // When there are no rows, the empty view replaces the list, and the method
                        // returns early.
                        if (activity.invoices.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            return;
                        }
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    static class InvoicesErrorListener implements Response.ErrorListener {
        public final VendorInvoiceMain activity;

        public InvoicesErrorListener(VendorInvoiceMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            // A failure shows "more" again so the user can tap it once more; page is left
            // unchanged.
            activity.moreButton.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "Check connection", Toast.LENGTH_LONG).show();
        }
    }
}
