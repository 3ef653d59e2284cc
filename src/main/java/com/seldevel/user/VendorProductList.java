/*
 * Lists the signed-in vendor's products a page at a time from the item_list endpoint and lets the
 * user search, page forward, refresh and open a product for editing. loadItems sends the stored
 * credentials, the current page and the search text. Its response listener turns each JSON element
 * into a HashMap row in the shared items list and redraws the RecyclerView. The page field decides
 * whether a response replaces the list or appends to it. Pull-to-refresh, the search icon and a
 * local settings broadcast all reset page to 1 before reloading, while the more button advances
 * it.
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

public class VendorProductList extends AppCompatActivity implements MainActivity2 {

    public EditText searchEditText;
    public CustomVolleyJsonRequest request;
    public static final int NO_PAGE = 0;
    /**
     * Page sent with the next request: 1 restarts the list, NO_PAGE omits the page field and also
     * restarts it, and any higher value appends to the rows already held.
     */
    public int page = 1;
    /**
     * Raw list of HashMap rows handed to the adapter; it is recreated by a page 1 or NO_PAGE
     * response, appended to otherwise, and set to null just before a reset reload.
     */
    public ArrayList items;
    public TextView loadMoreView;
    public SwipeRefreshLayout swipeRefresh;
    public BroadcastReceiver settingsReceiver;
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (settingsReceiver != null) {
            try {
                // Undoes the registration made at the end of onCreate; an IllegalArgumentException
                // is only printed so teardown still completes.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_product);
        setTitle(R.string.my_user);
        loadMoreView = findViewById(R.id.more);
        searchEditText = findViewById(R.id.searchEditText);

        if (page != 1) {
            items = new ArrayList();
        }

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        // The first load runs with page 1 and whatever text the search field holds at creation.
        loadItems();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load your data here

                page = 1;
                loadItems();
                // The refresh indicator is stopped as soon as the request is queued, not when the
                // response arrives; the list itself changes later in onResponse.
                swipeRefresh.setRefreshing(false);
            }
        });
        settingsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A local broadcast with the action below restarts the listing; items is nulled
                // here and recreated by the response because page is now 1.
                page = 1;
                items = null;
                loadItems();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(settingsReceiver, new IntentFilter("MAP_SETTINGS_CHANGEDs"));
    }

    @Override
    public void showEditsingleSimkard(HashMap<String, String> item) {
        Intent edit = new Intent(this, VendorProductEdit.class);
        // Copies every key of the row map into string extras, so the edit screen receives the same
        // keys loadItems stored, such as id, rate and qty.
        for (String key : item.keySet()) {
            edit.putExtra(key, item.get(key));
        }
        startActivity(edit);
    }

    public void action(View view) {
        if (view.getId() == R.id.more) {
            // Asks for the next page and hides the button until onResponse makes it visible again,
            // so it cannot be tapped twice during one request.
            page = page + 1;
            loadMoreView.setVisibility(View.GONE);
            loadItems();
        }
        if (view.getId() == R.id.searchIconImageView) {
            // A search always restarts from page 1 so its results replace the current list instead
            // of being appended.
            page = 1;
            items = null;
            loadItems();
        }
    }
    public final void loadItems() {
        // Form fields for the item_list call; the credentials come from the stored password and
        // phone preferences.
        final HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
        // Page 0 leaves the field out; any other value is sent as text, for example "2" after one
        // tap on more.
        if (page != NO_PAGE) {
            params.put("page", "" + page);
        }
        if (searchEditText.getText().toString() != null) {
            params.put("search", searchEditText.getText().toString());
        }

        request = new CustomVolleyJsonRequest(this, "item_list", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("debuglog", response);
                    if (response != null) {
                        // The button is shown first and hidden again below when the last page has
                        // been reached.
                        loadMoreView.setVisibility(View.VISIBLE);
                        if (page == 1 || page == NO_PAGE) {
                            items = new ArrayList();
                        }
                        try {
                            int maxPageNum = NO_PAGE;
                            JSONArray jsonArray = new JSONArray(response);
                            // Each array element becomes one row map; a missing key makes
                            // getString throw JSONException, which ends the loop, keeps the rows
                            // already added and skips the view update below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap map = new HashMap();
                                JSONObject object = jsonArray.getJSONObject(i);
                                map.put("name", object.getString("title"));
                                map.put("icon", object.getString("icon"));
                                map.put("icon2", object.getString("icon2"));
                                map.put("icon3", object.getString("icon3"));
                                map.put("description", object.getString("description"));
                                map.put("old_rate", object.getString("old_rate"));
                                map.put("rate", object.getString("rate"));
                                map.put("category", object.getString("category"));
                                map.put("category_id", object.getString("category_id"));
                                map.put("id", object.getString("id"));
                                map.put("delivery_charge", object.getString("delivery_charge"));
                                map.put("delivery_charge_qty", object.getString("delivery_charge_qty"));
                                map.put("coin", object.getString("coin"));
                                map.put("size", object.getString("size"));
                                map.put("colors", object.getString("colors"));
                                map.put("delivery_charge_dhaka", object.getString("delivery_charge_dhaka"));
                                map.put("cash_on_delivery_charge", object.getString("cash_on_delivery_charge"));
                                map.put("qty", object.getString("qty"));
                                map.put("item_status", object.getString("item_status"));
                                map.put("buy_rate", object.getString("buy_rate"));
                                map.put("sell_rate", object.getString("sell_rate"));
                                map.put("discount", object.getString("discount"));
                                map.put("cost", object.getString("cost"));
                                map.put("flash", object.getString("flash"));
                                map.put("exp_date", object.getString("exp_date"));
                                map.put("supplier", object.getString("supplier"));
                                map.put("saller_profit", object.getString("saller_profit"));
                                // Every element carries total_page, so the value kept is the one
                                // from the last element; an empty array leaves it at NO_PAGE.
                                maxPageNum = object.getInt("total_page");
                                items.add(map);
                            }

                            // With total_page 3 the more button disappears after the page 3
                            // response; it also hides when paging is off or the list ended up
                            // empty.
                            if (maxPageNum == page || page == NO_PAGE || items.isEmpty()) {
                                loadMoreView.setVisibility(View.GONE);
                            }


                            RecyclerView recyclerView = findViewById(R.id.recycler_view_1);


                            LinearLayoutManager layoutManager
                                    = new LinearLayoutManager(VendorProductList.this, LinearLayoutManager.VERTICAL, false);

                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setVerticalScrollBarEnabled(false);
                            recyclerView.setHorizontalScrollBarEnabled(false);
                            // A new adapter over the whole accumulated list is attached on every
                            // response, so an appended page is shown together with the earlier
                            // ones.
                            VendorProductAdafter adapter = new VendorProductAdafter(VendorProductList.this, items);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            TextView emptyView = findViewById(R.id.empty_view);
                            // The empty message replaces the list whenever no rows remain, for
                            // example when a search matches nothing.
                            if (items.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    error.printStackTrace();
            }
        });
        // 20 second timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(

                new DefaultRetryPolicy(20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.addToRequestQueue(request);

    }
}
