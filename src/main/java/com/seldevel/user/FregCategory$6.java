package com.seldevel.user;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FregCategory$6 implements Response.Listener<String> {
    public final FregCategory name;
    public final View view;
    public FregCategory$6(FregCategory name, View view) {
        this.name = name;
        this.view = view;
    }
    @Override
    public final void onResponse(String sresponse) {
        String sresponsex = sresponse;
        Log.d("Shop",sresponsex);
        FregCategory name = this.name;
        View view = this.view;
        try {
            Log.d("trace", sresponsex);
            if (sresponsex != null) {
                name.categories = new ArrayList();
                try {
                    JSONArray jsonArray = new JSONArray(sresponsex);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Log.d("tracex",jsonObj+"-"+jsonObj.getInt("status"));
                        int status = jsonObj.getInt("status");
                        map.put("name", jsonObj.getString("name"));
                        map.put("icon", jsonObj.getString("icon"));
                        map.put("id", jsonObj.getString("id"));
                        String msg = jsonObj.getString("message");
                        name.categories.add(map);
                    }

                    ExpandableHeightGridView atachviewx = (ExpandableHeightGridView) view.findViewById(R.id.atachviewx);
                    atachviewx.setExpanded(true);
                    atachviewx.setAdapter(new AllCategoryAdafter(name.requireContext(),name.categories));



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
