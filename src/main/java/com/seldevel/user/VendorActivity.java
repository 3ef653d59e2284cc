package com.seldevel.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorActivity extends AppCompatActivity {
    public CustomVolleyJsonRequest request;
    public static final int DEFAULT_VALUE = 0;
    public TextView balanceText,e_pkg_total,f_product_total,g_pkg_sale,pr_sale;
    public LinearLayout j_shop,o_recharge,n_shop;
    public RelativeLayout  r_recharge_total, d_shop_p, d_shop;
    public RelativeLayout Total_balance;
    public SwipeRefreshLayout refreshLayoutx;
    public TextView e_pkg_pending,o_invoice,errorx;
    public LinearLayout m_no_permission;
    public JSONObject sresponse;
    public int state = DEFAULT_VALUE;
    public EditText company,own_mobile,owner_name,address,email;
    public ImageView pendingIcon;
    public String shop_sta,recharge_sta;
    public static String getPreference(Context c,String key){
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key, null);
    }
    public static String decText(EditText textx) {
        String text;
        if (textx != null && textx.getText() != null) {
            text = textx.getText().toString().trim();
        } else {
            text = "";
        }
        return text;
    }
    public void action(View v) {
        int bay = 1;
        Intent activity =null;
        if(v.getId()==R.id.tap){
            HashMap<String,String> params = new HashMap<>();
            params.put("password", getPreference(getApplicationContext(), "password"));
            params.put("mobile",getPreference(getApplicationContext(), "phone"));
            request = new CustomVolleyJsonRequest(VendorActivity.this, "balance_query", params, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String sresponse) {
                    try {
                        String  urabal;
                        JSONObject obj = new JSONObject(sresponse);
                        urabal = obj.getString("urabal");
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("urabal", urabal);
                        editor.apply();
                        VendorActivity.this.balanceText.setText(getString(R.string.org_balance)+urabal);
                        Handler x = new Handler();
                        x.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String,String> params = new HashMap<>();
                                params.put("password", getPreference(getApplicationContext(), "password"));
                                params.put("mobile",getPreference(getApplicationContext(), "phone"));
                                request = new CustomVolleyJsonRequest(VendorActivity.this, "balance_query", params, new com.android.volley.Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String sresponse) {
                                        try {
                                            String  urabal;
                                            JSONObject obj = new JSONObject(sresponse);
                                            urabal = obj.getString("urabal");
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                            editor.putString("urabal", urabal);
                                            editor.apply();
                                            VendorActivity.this.balanceText.setText(getString(R.string.org_balance)+urabal);
                                            new Handler().postDelayed(new RestoreTapPromptTask(VendorActivity.this), 2000);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError e) {
                                    }
                                });
                                request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
                                request.addToRequestQueue(request);

                            }
                        }, 2000);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    balanceText.setText(getString(R.string.tap_balance));
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            request.addToRequestQueue(request);
        }
        if(v.getId()==R.id.his){
            Intent nexPage = new Intent(this, VendorPkgHistory.class);
            nexPage.putExtra("code", "");
            nexPage.putExtra("service", "all");
            startActivity(nexPage);
        }
        if(v.getId()==R.id.pending){
            Intent nexPage = new Intent(this, VendorPkgHistory.class);
            nexPage.putExtra("code", "");
            nexPage.putExtra("service", "pending");
            startActivity(nexPage);

        }


        if (v.getId() == R.id.add_pkg){
            activity = new Intent(this, VendorService.class);
            activity.putExtra("activity", "add_pkg");
            startActivity(activity);

        }
        if(v.getId()==R.id.all_pkg) {
            activity = new Intent(this, VendorService.class);
            activity.putExtra("activity", "all_pkg");
            startActivity(activity);
        }
        if(v.getId()==R.id.sale_rep) {
            activity = new Intent(this, VendorPkgReport.class);
            activity.putExtra("activity", "all_pkg");
            startActivity(activity);
        }
        if(v.getId()==R.id.withdraw) {
            activity = new Intent(this,VendorWthdraw.class);
            startActivity(activity);
        }
        if(v.getId()==R.id.mywith) {
            activity = new Intent(this,VendorPkgReport.class);
            activity.putExtra("type", "withdraw");
            startActivity(activity);
        }



        if(v.getId()==R.id.add_product) {
            activity = new Intent(this,VendorProductEdit.class);
            startActivity(activity);
        }
        if(v.getId()==R.id.product) {
            activity = new Intent(this,VendorProductList.class);
            startActivity(activity);
        }

        if(v.getId()==R.id.invoice) {
            activity = new Intent(this,VendorInvoiceMain.class);
            startActivity(activity);
        }
        if(v.getId()==R.id.invoice_pending) {
            activity = new Intent(this,VendorInvoiceMain.class);
            activity.putExtra("type", "status/6");
            startActivity(activity);
        }
        if(v.getId()==R.id.confirm){
            this.errorx.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            String phone = getPreference(this, "phone");
            String pass = getPreference(this, "password");
            String company_name = decText(company);
            String owner_namex = decText(owner_name);
            String emailx = decText(email);
            String addressx = decText(address);
            String own_mobilex = decText(own_mobile);

            params.put("password", pass);
            params.put("mobile", phone);
            if (company_name.isEmpty()) {
                this.company.setError("Company name is required");
                this.company.requestFocus();
                bay = 0;
            }

            if (owner_namex.isEmpty()) {
                this.owner_name.setError("Owner name is required");
                if(bay !=0) {
                    this.owner_name.requestFocus();
                }
                bay = 0;
            }

            if (emailx.isEmpty()) {
                this.email.setError("Email is required");
                if(bay !=0) {
                    this.email.requestFocus();
                }
                bay = 0;
            }

            if (addressx.isEmpty()) {
                this.address.setError("Address is required");
                if(bay !=0) {
                    this.address.requestFocus();
                }
                bay = 0;

            }

            if (own_mobilex.isEmpty()) {
                this.own_mobile.setError("Mobile number is required");
                if(bay !=0) {
                    this.own_mobile.requestFocus();
                }
                bay = 0;
            }
            if (bay != 0) {
                params.put("company_name",company_name);
                params.put("owner_name",owner_namex);
                params.put("email",emailx);
                params.put("address",addressx);
                params.put("own_mobile",own_mobilex);
                request = new CustomVolleyJsonRequest(VendorActivity.this, "vendor_apply", params, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String sresponse) {
                        try {
                            JSONObject jsonLogin = new JSONObject(sresponse);
                            Log.d("jsonLogin",jsonLogin+" "+jsonLogin.get("status"));
                            if (jsonLogin.getString("status").equals("1")) {
                                errorx.setVisibility(View.VISIBLE);
                                errorx.setText(R.string.application);
                                errorx.setTextColor(getResources().getColor(R.color.green));
                            }else if (jsonLogin.getString("status").equals("0")) {
                                errorx.setVisibility(View.VISIBLE);
                                errorx.setTextColor(getResources().getColor(R.color.ux_red));
                                errorx.setText(jsonLogin.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorx.setVisibility(View.VISIBLE);
                        String message = null;
                        if (error instanceof NetworkError) {
                            message = getString(R.string.no);
                        } else if (error instanceof ServerError) {
                            message = getString(R.string.failed);
                        } else if (error instanceof AuthFailureError) {
                            message = getString(R.string.auth_faild);
                        } else if (error instanceof ParseError) {
                            message = getString(R.string.parse_error);
                        } else if (error instanceof NoConnectionError) {
                            message = getString(R.string.no_connection);
                        } else if (error instanceof TimeoutError) {
                            message = getString(R.string.no_connection);
                        }
                        errorx.setText(message);
                    }
                });
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
                request.addToRequestQueue(request);
            }

        }
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor);
        setTitle(R.string.vendor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        balanceText = findViewById(R.id.balance);
        e_pkg_total = findViewById(R.id.total_pkg);
        f_product_total = findViewById(R.id.total_product);
        g_pkg_sale = findViewById(R.id.package_sale);
        pr_sale = findViewById(R.id.product_sale);
        n_shop = findViewById(R.id.notactive);
        j_shop = findViewById(R.id.shop);
        e_pkg_pending = findViewById(R.id.history_count);
        o_invoice = findViewById(R.id.invoice_count);
        m_no_permission = findViewById(R.id.no_permission);
        refreshLayoutx = findViewById(R.id.swipeRefreshLayout);
        ((ImageView) findViewById(R.id.paboicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.dueicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.duic)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.advanceicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        this.shop_sta = getPreference(getApplicationContext(), "shop_sta");
        recharge_sta = getPreference(getApplicationContext(), "recharge_sta");
        o_recharge = findViewById(R.id.recharge);
        r_recharge_total = findViewById(R.id.total_r);
        d_shop = findViewById(R.id.total_r1);
        pendingIcon = findViewById(R.id.pending_h);
        d_shop_p = findViewById(R.id.total_p);
        Total_balance = findViewById(R.id.total_p1);
        company = findViewById(R.id.company);
        owner_name = findViewById(R.id.owner_name);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        own_mobile = findViewById(R.id.mobile);
        errorx = findViewById(R.id.error);

        if (!"1".equals(recharge_sta)) {
            o_recharge.setVisibility(View.GONE);
            r_recharge_total.setVisibility(View.GONE);
            d_shop.setVisibility(View.GONE);
        }

        if (!"1".equals(shop_sta)) {
            j_shop.setVisibility(View.GONE);
            d_shop_p.setVisibility(View.GONE);
            Total_balance.setVisibility(View.GONE);
        }




        loadVendor();
        refreshLayoutx.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadVendor();
            }
        });


    }

    public final void loadVendor(){
        HashMap<String,String> params = new HashMap<>();
        String phone = getPreference(this, "phone");
        String pass = getPreference(this, "password");
        params.put("password", pass);
        params.put("mobile", phone);
        request = new CustomVolleyJsonRequest(this, "vendor_query", params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sresponse = null;
                try {
                    sresponse = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (sresponse != null) {
                    refreshLayoutx.setRefreshing(false);
                    String e_pkg_totalx;
                    String f_product_totalx;
                    String g_pkg_salex;
                    String pr_salex;
                    String e_pkg_pendingx;
                    String o_invoicex;
                    String s;
                    int status = 0;
                    try {
                        e_pkg_totalx = sresponse.getString("total_pkg");
                        f_product_totalx = sresponse.getString("total_product");
                        g_pkg_salex = sresponse.getString("pkg_sale");
                        pr_salex = sresponse.getString("product_sale");
                        e_pkg_pendingx = sresponse.getString("pkg_sale/pending");
                        o_invoicex = sresponse.getString("total_invoice");
                        s = sresponse.getString("status");
                        int status2 = Integer.parseInt(s);
                        status = status2;
                        n_shop.setVisibility(View.GONE);
                        j_shop.setVisibility(View.GONE);
                    } catch (JSONException e2) {
                        e_pkg_totalx = "";
                        f_product_totalx = "";
                        g_pkg_salex = "";
                        pr_salex = "";
                        e_pkg_pendingx = "";
                        o_invoicex = "";
                        s = "";
                    }
                    switch (status) {
                        case -10:
                            errorx.setText(R.string.apply_5);
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -9:
                            errorx.setText(R.string.apply_4);
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -8:
                            errorx.setText(R.string.apply_3);
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -7:
                            errorx.setText(R.string.apply_2);
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -6:
                            errorx.setText(R.string.apply_1);
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -5:
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -4:
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -3:
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -2:
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case -1:
                            m_no_permission.setVisibility(View.VISIBLE);
                            n_shop.setVisibility(View.GONE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case 0:
                            m_no_permission.setVisibility(View.GONE);
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            break;
                        case 1:
                            n_shop.setVisibility(View.VISIBLE);
                            j_shop.setVisibility(View.GONE);
                            errorx.setText(R.string.apply_6);
                            break;
                        case 2:
                            n_shop.setVisibility(View.GONE);
                            j_shop.setVisibility(View.VISIBLE);
                            break;
                    }
                    TextView textView = e_pkg_total;
                    textView.setText(e_pkg_totalx);
                    TextView textView2 = f_product_total;
                    textView2.setText(f_product_totalx);
                    TextView textView3 = g_pkg_sale;
                    textView3.setText(g_pkg_salex);
                    TextView textView4 = pr_sale;
                    textView4.setText(pr_salex);
                    TextView textView5 = e_pkg_pending;
                    textView5.setText(e_pkg_pendingx);
                    TextView textView6 = o_invoice;
                    textView6.setText(o_invoicex);
                    if (e_pkg_pendingx.equals("0")) {
                        e_pkg_pending.setTextColor(getResources().getColor(R.color.green));
                    }
                    if (o_invoicex.equals("0")) {
                        o_invoice.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayoutx.setRefreshing(false);
                m_no_permission.setVisibility(View.VISIBLE);
                String message = null;
                if (error instanceof NetworkError) {
                    message = getString(R.string.no);
                } else if (error instanceof ServerError) {
                    message = getString(R.string.failed);
                } else if (error instanceof AuthFailureError) {
                    message = getString(R.string.auth_faild);
                } else if (error instanceof ParseError) {
                    message = getString(R.string.parse_error);
                } else if (error instanceof NoConnectionError) {
                    message = getString(R.string.no_connection);
                } else if (error instanceof TimeoutError) {
                    message = getString(R.string.no_connection);
                }
                errorx.setText(message);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        request.addToRequestQueue(request);

    }

    // Puts the tap prompt back in place of the balance shown.
    static class RestoreTapPromptTask implements Runnable {
        public final VendorActivity activity;
        public RestoreTapPromptTask(VendorActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void run() {
            activity.balanceText.setText(activity.getString(R.string.tap_balance));
        }
    }
}
