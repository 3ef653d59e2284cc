package com.seldevel.user;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the vendor's services in a four-column grid. When opened with activity "history", it adds
 * an "All history" entry at the end.
 */
public class VendorService extends AppCompatActivity {

    public ArrayList services;
    public CustomVolleyJsonRequest request;
    public String activityName;

    public static final int NO_SERVICE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyoperator);
        setTitle(R.string.operator);
        // The intent must carry an "activity" extra, and without extras this line throws. Its
        // value is copied into every row for the adapter.
        activityName = getIntent().getExtras().getString("activity");
        final HashMap<String, String> params = new HashMap<>();
        params.put("password", PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("password", null));
        params.put("mobile", PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("phone", null));

        request = new CustomVolleyJsonRequest(this, "service/vendor", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", response);
                try {
                    Log.d("debuglog", response);
                    if (response != null) {

                        // Each response replaces the whole list.
                        services = new ArrayList();


                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap map = new HashMap();
                                JSONObject object = jsonArray.getJSONObject(i);

                                // Reading status here makes a row without it throw before the row
                                // is added. The JSONException ends the loop, and the grid is not
                                // set up.
                                Log.d("debuglogx", object + "-" + object.getInt("status"));
                                // status and message are read but not used
                                object.getInt("status");
                                map.put("submenu", object.getString("submenu"));
                                map.put("fields", object.getString("fields"));
                                map.put("name", object.getString("name"));
                                map.put("icon", object.getString("icon"));
                                map.put("activity", activityName);
                                // The adapter picks a bundled icon from this id.
                                map.put("service", object.getString("id"));
                                object.getString("message");
                                services.add(map);
                            }
                            // The extra row uses activity "all", which the adapter maps to the
                            // history icon. Its "service" is "all", not a numeric id.
                            if (activityName.equals("history")) {
                                HashMap m = new HashMap();
                                m.put("submenu", "");
                                m.put("fields", "");
                                m.put("name", "All history");
                                m.put("icon", "localn");
                                m.put("activity", "all");
                                m.put("id", "0");
                                m.put("service", "all");
                                services.add(m);
                            }

                            RecyclerView recyclerView = findViewById(R.id.atachviewx);

                            GridLayoutManager layoutManager
                                    = new GridLayoutManager(VendorService.this, 4, GridLayoutManager.VERTICAL, false);

                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setVerticalScrollBarEnabled(false);
                            recyclerView.setHorizontalScrollBarEnabled(false);
                            VendorServiceAdapter adapter = new VendorServiceAdapter(VendorService.this, services);
                            recyclerView.setAdapter(adapter);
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
                error.printStackTrace();
                Toast.makeText(VendorService.this, "Check connection", Toast.LENGTH_LONG).show();
            }
        });
        request.setRetryPolicy(

                new DefaultRetryPolicy(20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.addToRequestQueue(request);
    }
}
