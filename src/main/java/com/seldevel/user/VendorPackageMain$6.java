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

class VendorPackageMain$6 implements Response.Listener<String> {
    public final VendorPackageMain activity;

    public VendorPackageMain$6(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        VendorPackageMain activity= this.activity;
        VendorPackageMain vendorPackageMain = VendorPackageMain.instance;
        try {

            Log.d("vendorpkg", response);
            if (response != null) {
                activity.items = new ArrayList();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap map = new HashMap();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        map.put("name", jsonObject.getString("name"));
                        map.put("price", jsonObject.getString("price"));
                        map.put("code", jsonObject.getString("code"));
                        map.put("comm", jsonObject.getString("comm"));
                        map.put("icon", jsonObject.getString("icon"));
                        map.put("iconf", jsonObject.getString("iconf"));
                        map.put("coin", jsonObject.getString("coin"));
                        map.put("type_name", jsonObject.getString("type_name"));
                        map.put("cat_status", jsonObject.getString("cat_status"));
                        map.put("type", jsonObject.getString("type"));
                        map.put("id", jsonObject.getString("id"));
                        map.put("exp", jsonObject.getString("exp"));
                        map.put("top", jsonObject.getString("top"));
                        map.put("extra", jsonObject.getString("extra"));
                        map.put("today_sale", jsonObject.getString("today_sale"));
                        map.put("total_sale", jsonObject.getString("total_sale"));
                        map.put("auto", jsonObject.getString("auto"));
                        map.put("saller_profit", jsonObject.getString("saller_profit"));
                        map.put("service", activity.intent.getExtras().getString("service"));
                        map.put("sname", activity.intent.getExtras().getString("sname"));
                        map.put("submenu", activity.intent.getExtras().getString("submenu"));
                        map.put("ssname", activity.intent.getExtras().getString("ssname"));

                        activity.items.add(map);
                    }

                    RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view_1);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setVerticalScrollBarEnabled(false);
                    recyclerView.setHorizontalScrollBarEnabled(false);
                    VendorPackageMainAdafter adafter = new VendorPackageMainAdafter(activity, activity.items);
                    activity.adapter = adafter;
                    recyclerView.setAdapter(adafter);
                    activity.adapter.notifyDataSetChanged();

                    TextView emptyView = (TextView) activity.findViewById(R.id.empty_view);
                    if (activity.items.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
