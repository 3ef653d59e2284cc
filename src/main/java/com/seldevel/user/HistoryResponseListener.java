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
    private final VendorPkgHistory activity;

    public HistoryResponseListener(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.d("osman", response);
            if (response != null) {
                activity.loadMoreView.setVisibility(View.VISIBLE);

                if (activity.page == 1 || activity.page == 0) {
                    activity.AddArrayList = new ArrayList<>();
                }
                final JSONArray jsonobject;
                try {
                    jsonobject = new JSONArray(response);
                    int totalPage = 0;

                    for (int i = 0; i < jsonobject.length(); i++) {

                        HashMap<String, String> hashMap = new HashMap<>();

                        final JSONObject jsList = jsonobject.getJSONObject(i);



                        String inv_id = jsList.getString("id");
                        hashMap.put("id", inv_id);
                        String num = jsList.getString("number");

                        hashMap.put("number", num);
                        String amount = jsList.getString("amount");
                        hashMap.put("amount", amount);

                        String pass = jsList.getString("service");
                        hashMap.put("service", pass);
                        String oper = jsList.getString("operator");
                        hashMap.put("operator", oper);
                        String type = jsList.getString("pkg");
                        hashMap.put("pkg", type);
                        String time = jsList.getString("update_time");
                        hashMap.put("update_time", time);
                        String resp = jsList.getString("response");
                        hashMap.put("response", resp);
                        String chrg = jsList.getString("charge");
                        hashMap.put("charge", chrg);
                        String hist_status = jsList.getString("history_status");
                        hashMap.put("history_status", hist_status);
                        String trnx = jsList.getString("trnx");
                        hashMap.put("trnx", trnx);
                        String route = jsList.getString("route");
                        hashMap.put("route", route);
                        String customer = jsList.getString("customer");
                        hashMap.put("customer", customer);
                        String modem = jsList.getString("modem");
                        hashMap.put("modem", modem);
                        String cus_number = jsList.getString("customer_number");
                        hashMap.put("customer_number", cus_number);
                        String source = jsList.getString("source");
                        hashMap.put("source", source);
                        String data = jsList.getString("data");
                        hashMap.put("data", data);
                        String op = jsList.getString("op");
                        hashMap.put("op", op);
                        String sop = jsList.getString("sop");
                        hashMap.put("sop", sop);
                        String route_list = jsList.getString("route_list");
                        hashMap.put("route_list", route_list);
                        String comm = jsList.getString("comm");
                        hashMap.put("comm", comm);
                        String now_route = jsList.getString("now_route");
                        hashMap.put("now_route", now_route);
                        hashMap.put("serv", activity.serv);

                        totalPage = jsList.getInt("total_page");

                        activity.AddArrayList.add(hashMap);
                    }

                    if (totalPage == activity.page || activity.page == 0 || activity.AddArrayList.isEmpty()) {
                        activity.loadMoreView.setVisibility(View.GONE);

                    }

                    RecyclerView recyclerView = activity.findViewById(R.id.recycler_view_1);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setVerticalScrollBarEnabled(false);
                    recyclerView.setHorizontalScrollBarEnabled(false);
                    recyclerView.setAdapter(activity.adapter = new VendorPkgHistoryAdaptar(activity, activity.AddArrayList));
                    activity.adapter.notifyDataSetChanged();

                    TextView emptyView = (TextView) activity.findViewById(R.id.empty_view);
                    if (activity.AddArrayList.isEmpty()) {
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
