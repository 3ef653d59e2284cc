package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VendorInvoiceMain extends AppCompatActivity {
    public String endpoint;
    // The tab's filter ("", "0/paid" or "0/unpaid"), kept for its next pages and reloads
    public String filter = "";
    public ArrayList invoices;
    public int page=1;
    public TextView moreButton;
    public EditText searchEditText;
    public CustomVolleyJsonRequest request;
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
        if(page==1)
        {

        }
        else
        {
            invoices=new ArrayList();
        }
        endpoint=extractedUrl;
        loadInvoices("");
        swipeRefresh.setOnRefreshListener(new VendorInvoiceMain$1(this));

        receiver = new VendorInvoiceMain$2(this);

        LocalBroadcastManager lbm= LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MAP_SETTINGS_CHANGED");
        lbm.registerReceiver(receiver, filter);

    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
        if(receiver!=null) {
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);}
            catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        try{
            request.cancel();}
        catch (Exception e){
            e.printStackTrace();
        }
    }


    public final void loadInvoices(String type) {
        filter = type;
        HashMap<String, String> headers = new HashMap<>() ;
        headers.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
        headers.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
        if(page!=0)
        {
            headers.put("page",page+"" );
        }
        if(searchEditText.getText().toString()!=null)
        {
            headers.put("search",searchEditText.getText().toString() );
        }
        request = new CustomVolleyJsonRequest(this, endpoint+"/"+type, headers,
                new VendorInvoiceMain$3(this),
                new VendorInvoiceMain$4(this));
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        request.addToRequestQueue(request);



    }
    public void action(View v) {
        if (v.getId() == R.id.more) {
            page++;
            moreButton.setVisibility(View.GONE);
            loadInvoices(filter);
        }
        if (v.getId() == R.id.searchIconImageView) {
            page=1;
            invoices=null;
            loadInvoices(filter);
        }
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
}
