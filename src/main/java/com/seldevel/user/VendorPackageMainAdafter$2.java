package com.seldevel.user;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class VendorPackageMainAdafter$2 implements View.OnClickListener {
    public final VendorPackageMainAdafter adapter;
    public final HashMap map;

    public VendorPackageMainAdafter$2(VendorPackageMainAdafter adapter, HashMap map) {
        this.adapter = adapter;
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", (String) map.get("id"));
        adapter.request = new CustomVolleyJsonRequest(Connection.urlpresenbe + "delete_package", params, adapter.context, new CustomVolleyJsonRequest.Listener() {
            @Override
            public void getResponse(String response) {
                try {
                    if (new JSONObject(response).getString("messege").equalsIgnoreCase("success")) {
                        Toast.makeText(adapter.context, "Delete success", Toast.LENGTH_LONG).show();
                        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("MAP_SETTINGS_CHANGEDsx"));
                    } else {
                        Toast.makeText(adapter.context, "Delete Failed", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(adapter.context, "Connection Problem", Toast.LENGTH_LONG).show();
                }
            }
        });
        VolleySingleton.getInstance(adapter.context).addToRequestQueue(adapter.request);
    }
}
