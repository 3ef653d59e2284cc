/*
 * Turns a server reply holding a JSON array of history rows into list items and shows them in the
 * history screen's RecyclerView. Each row becomes a string map that also carries the activity's
 * serv value. The maps go into the activity's shared items list, which is replaced on page 0 or 1
 * and appended to on later pages. The listener also decides whether the load-more view stays
 * visible and switches between the list and the empty view.
 */
package com.seldevel.user;

import android.util.Log;
import android.view.View;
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

class HistoryResponseListener implements Response.Listener<String> {
    /**
     * Screen whose public fields (page, items, adapter, loadMoreView, serv) are read and written
     * directly by this listener.
     */
    private final VendorPkgHistory activity;

    public HistoryResponseListener(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.d("osman", response);
            if (response != null) {
                // Shown first; the page check further down hides it again when no further page is
                // expected.
                activity.loadMoreView.setVisibility(View.VISIBLE);

                // Pages 0 and 1 start a fresh list, so a refresh or a new filter drops earlier
                // rows; any higher page appends to what earlier pages loaded.
                if (activity.page == 1 || activity.page == 0) {
                    activity.items = new ArrayList<>();
                }
                final JSONArray rows;
                try {
                    rows = new JSONArray(response);
                    int totalPage = 0;

                    for (int i = 0; i < rows.length(); i++) {

                        HashMap<String, String> hashMap = new HashMap<>();

                        final JSONObject row = rows.getJSONObject(i);



                        // getString throws JSONException when a key is absent. That ends the loop
                        // and skips the rest of the update, so rows added before it stay in items
                        // but the list is not redrawn.
                        hashMap.put("id", row.getString("id"));
                        hashMap.put("number", row.getString("number"));
                        hashMap.put("amount", row.getString("amount"));

                        hashMap.put("service", row.getString("service"));
                        hashMap.put("operator", row.getString("operator"));
                        hashMap.put("pkg", row.getString("pkg"));
                        hashMap.put("update_time", row.getString("update_time"));
                        hashMap.put("response", row.getString("response"));
                        hashMap.put("charge", row.getString("charge"));
                        hashMap.put("history_status", row.getString("history_status"));
                        hashMap.put("trnx", row.getString("trnx"));
                        hashMap.put("route", row.getString("route"));
                        hashMap.put("customer", row.getString("customer"));
                        hashMap.put("modem", row.getString("modem"));
                        hashMap.put("customer_number", row.getString("customer_number"));
                        hashMap.put("source", row.getString("source"));
                        hashMap.put("data", row.getString("data"));
                        hashMap.put("op", row.getString("op"));
                        hashMap.put("sop", row.getString("sop"));
                        hashMap.put("route_list", row.getString("route_list"));
                        hashMap.put("comm", row.getString("comm"));
                        hashMap.put("now_route", row.getString("now_route"));
                        hashMap.put("serv", activity.serv);

                        // Every row repeats the page count, and the value from the last row is
                        // kept; an empty array leaves it at 0.
                        totalPage = row.getInt("total_page");

                        activity.items.add(hashMap);
                    }

                    // Load-more is hidden on the last page, when paging is off (page 0), or when
                    // nothing is listed; e.g. page 2 of total_page 3 keeps it visible, while page
                    // 3 of 3 hides it.
                    if (totalPage == activity.page || activity.page == 0 || activity.items.isEmpty()) {
                        activity.loadMoreView.setVisibility(View.GONE);

                    }

                    // A new layout manager and a new adapter over the whole items list are bound
                    // on every reply, so the adapter's state is rebuilt each time; the activity
                    // keeps this adapter for its mark actions.
                    RecyclerView recyclerView = activity.findViewById(R.id.recycler_view_1);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setVerticalScrollBarEnabled(false);
                    recyclerView.setHorizontalScrollBarEnabled(false);
                    recyclerView.setAdapter(activity.adapter = new VendorPkgHistoryAdaptar(activity, activity.items));
                    activity.adapter.notifyDataSetChanged();

                    TextView emptyView = (TextView) activity.findViewById(R.id.empty_view);
                    // Only one of the empty view and the list is visible at a time.
                    if (activity.items.isEmpty()) {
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
}
