/*
 * Shows a vendor dashboard. On create it reads the shop and recharge flags from default shared
 * preferences and hides the sections a vendor has not enabled. It then sends a "vendor_query"
 * request with the stored credentials, whose reply fills the totals and, by its status, chooses
 * among the dashboard, an application form and a no-permission panel. Pull-to-refresh repeats that
 * request. action(View) is the single click handler: it branches on the clicked view's id to open
 * other vendor screens, to show the balance for a moment after a "balance_query", or to check and
 * send the vendor application. Every request is stored in the same request field, which holds only
 * the latest one built.
 */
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
    public TextView balanceText,totalPkgText,totalProductText,pkgSaleText,productSaleText;
    public LinearLayout shopLayout,rechargeLayout,notActiveLayout;
    public RelativeLayout  totalPkgLayout, totalProductLayout, pkgSaleLayout;
    public RelativeLayout productSaleLayout;
    public SwipeRefreshLayout refreshLayout;
    /**
     * errorText is one shared message line: it shows replies to the application form, load errors
     * and the apply_N status texts.
     */
    public TextView pendingCountText,invoiceCountText,errorText;
    public LinearLayout noPermissionLayout;
    /**
     * Last parsed vendor_query reply, or null when the reply was not a JSON object.
     */
    public JSONObject vendorJson;
    public int state = DEFAULT_VALUE;
    public EditText company,own_mobile,owner_name,address,email;
    public ImageView pendingIcon;
    /**
     * Raw "shop_sta" and "recharge_sta" preference values; only the exact string "1" counts as
     * enabled.
     */
    public String shop_sta,recharge_sta;
    /**
     * Returns null for a missing key; callers put that null directly into request params.
     */
    public static String getPreference(Context c,String key){
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key, null);
    }
    /**
     * Trimmed text of an EditText, or an empty string when the field or its text is null, so
     * callers can test isEmpty() without null checks.
     */
    public static String decText(EditText editText) {
        String text;
        if (editText != null && editText.getText() != null) {
            text = editText.getText().toString().trim();
        } else {
            text = "";
        }
        return text;
    }
    /**
     * The id checks are separate ifs, not an else chain, but a view has one id, so one branch runs
     * per click.
     */
    public void action(View v) {
        // Stays 1 until the first empty form field is found; after that it also keeps later empty
        // fields from taking focus.
        int valid = 1;
        Intent intent =null;
        if(v.getId()==R.id.tap){
            // Balance query with the stored password and phone as parameters.
            HashMap<String,String> params = new HashMap<>();
            params.put("password", getPreference(getApplicationContext(), "password"));
            params.put("mobile",getPreference(getApplicationContext(), "phone"));
            request = new CustomVolleyJsonRequest(VendorActivity.this, "balance_query", params, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String  urabal;
                        JSONObject obj = new JSONObject(response);
                        urabal = obj.getString("urabal");
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("urabal", urabal);
                        editor.apply();
                        // The balance is saved under "urabal" and shown after the org_balance
                        // label.
                        VendorActivity.this.balanceText.setText(getString(R.string.org_balance)+urabal);
                        Handler handler = new Handler();
                        // 2 s after the first reply, the balance is fetched and shown again; 2 s
                        // after that second reply, RestoreTapPromptTask puts the tap prompt back.
                        // One tap therefore shows the balance for about 4 s plus the second
                        // request's time.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String,String> params = new HashMap<>();
                                params.put("password", getPreference(getApplicationContext(), "password"));
                                params.put("mobile",getPreference(getApplicationContext(), "phone"));
                                request = new CustomVolleyJsonRequest(VendorActivity.this, "balance_query", params, new com.android.volley.Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            String  urabal;
                                            JSONObject obj = new JSONObject(response);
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
                                // 20 s timeout, one retry, backoff multiplier 1.0, the same as the
                                // first query.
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
                    // If the first query fails, the tap prompt is shown at once and no second
                    // query is made.
                    balanceText.setText(getString(R.string.tap_balance));
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            request.addToRequestQueue(request);
        }
        if(v.getId()==R.id.his){
            // Both history entries open VendorPkgHistory with an empty code and differ only in the
            // service extra: "all" here and "pending" below.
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


        // Both package entries open VendorService and differ only in the "activity" extra.
        if (v.getId() == R.id.add_pkg){
            intent = new Intent(this, VendorService.class);
            intent.putExtra("activity", "add_pkg");
            startActivity(intent);

        }
        if(v.getId()==R.id.all_pkg) {
            intent = new Intent(this, VendorService.class);
            intent.putExtra("activity", "all_pkg");
            startActivity(intent);
        }
        // The sales report and the withdrawal list share VendorPkgReport; the report passes an
        // "activity" extra, while withdrawals pass "type" = "withdraw".
        if(v.getId()==R.id.sale_rep) {
            intent = new Intent(this, VendorPkgReport.class);
            intent.putExtra("activity", "all_pkg");
            startActivity(intent);
        }
        if(v.getId()==R.id.withdraw) {
            intent = new Intent(this,VendorWthdraw.class);
            startActivity(intent);
        }
        if(v.getId()==R.id.mywith) {
            intent = new Intent(this,VendorPkgReport.class);
            intent.putExtra("type", "withdraw");
            startActivity(intent);
        }



        if(v.getId()==R.id.add_product) {
            intent = new Intent(this,VendorProductEdit.class);
            startActivity(intent);
        }
        if(v.getId()==R.id.product) {
            intent = new Intent(this,VendorProductList.class);
            startActivity(intent);
        }

        if(v.getId()==R.id.invoice) {
            intent = new Intent(this,VendorInvoiceMain.class);
            startActivity(intent);
        }
        // Pending invoices open the same screen as all invoices, with a "type" extra of
        // "status/6".
        if(v.getId()==R.id.invoice_pending) {
            intent = new Intent(this,VendorInvoiceMain.class);
            intent.putExtra("type", "status/6");
            startActivity(intent);
        }
        // Submits the application form: the message line is hidden, the credentials are added, and
        // the five fields are checked in order.
        if(v.getId()==R.id.confirm){
            this.errorText.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            String phone = getPreference(this, "phone");
            String pass = getPreference(this, "password");
            String companyName = decText(company);
            String ownerName = decText(owner_name);
            String emailText = decText(email);
            String addressText = decText(address);
            String ownMobile = decText(own_mobile);

            params.put("password", pass);
            params.put("mobile", phone);
            // Every empty field gets its own error, but focus goes only to the first empty one.
            // For example, with owner name and email empty, both show errors and owner name takes
            // focus.
            if (companyName.isEmpty()) {
                this.company.setError("Company name is required");
                this.company.requestFocus();
                valid = 0;
            }

            if (ownerName.isEmpty()) {
                this.owner_name.setError("Owner name is required");
                if(valid !=0) {
                    this.owner_name.requestFocus();
                }
                valid = 0;
            }

            if (emailText.isEmpty()) {
                this.email.setError("Email is required");
                if(valid !=0) {
                    this.email.requestFocus();
                }
                valid = 0;
            }

            if (addressText.isEmpty()) {
                this.address.setError("Address is required");
                if(valid !=0) {
                    this.address.requestFocus();
                }
                valid = 0;

            }

            if (ownMobile.isEmpty()) {
                this.own_mobile.setError("Mobile number is required");
                if(valid !=0) {
                    this.own_mobile.requestFocus();
                }
                valid = 0;
            }
            // The request is built only when all five fields are filled; otherwise the errors stay
            // on the fields and nothing is sent.
            if (valid != 0) {
                params.put("company_name",companyName);
                params.put("owner_name",ownerName);
                params.put("email",emailText);
                params.put("address",addressText);
                params.put("own_mobile",ownMobile);
                request = new CustomVolleyJsonRequest(VendorActivity.this, "vendor_apply", params, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject answer = new JSONObject(response);
                            Log.d("jsonLogin",answer+" "+answer.get("status"));
                            // Status "1" shows the application text in green, and status "0" shows
                            // the server's message in red. Any other status leaves the message
                            // line hidden, as set at the start of the submit.
                            if (answer.getString("status").equals("1")) {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(R.string.application);
                                errorText.setTextColor(getResources().getColor(R.color.green));
                            }else if (answer.getString("status").equals("0")) {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setTextColor(getResources().getColor(R.color.ux_red));
                                errorText.setText(answer.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorText.setVisibility(View.VISIBLE);
                        String message = null;
                        // Branches are tried in order. In Volley, NoConnectionError is a subclass
                        // of NetworkError, so it matches the first branch. An error of none of
                        // these types leaves message null.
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
                        errorText.setText(message);
                    }
                });
                // 30 s timeout and no retries, so one submit sends the application once.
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
        // Keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        balanceText = findViewById(R.id.balance);
        totalPkgText = findViewById(R.id.total_pkg);
        totalProductText = findViewById(R.id.total_product);
        pkgSaleText = findViewById(R.id.package_sale);
        productSaleText = findViewById(R.id.product_sale);
        notActiveLayout = findViewById(R.id.notactive);
        shopLayout = findViewById(R.id.shop);
        pendingCountText = findViewById(R.id.history_count);
        invoiceCountText = findViewById(R.id.invoice_count);
        noPermissionLayout = findViewById(R.id.no_permission);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        ((ImageView) findViewById(R.id.paboicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.dueicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.duic)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(R.id.advanceicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        this.shop_sta = getPreference(getApplicationContext(), "shop_sta");
        recharge_sta = getPreference(getApplicationContext(), "recharge_sta");
        rechargeLayout = findViewById(R.id.recharge);
        totalPkgLayout = findViewById(R.id.total_r);
        pkgSaleLayout = findViewById(R.id.total_r1);
        pendingIcon = findViewById(R.id.pending_h);
        totalProductLayout = findViewById(R.id.total_p);
        productSaleLayout = findViewById(R.id.total_p1);
        company = findViewById(R.id.company);
        owner_name = findViewById(R.id.owner_name);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        own_mobile = findViewById(R.id.mobile);
        errorText = findViewById(R.id.error);

        // A missing flag counts as disabled, since "1".equals(null) is false. With recharge off,
        // the recharge section and both package totals are hidden.
        if (!"1".equals(recharge_sta)) {
            rechargeLayout.setVisibility(View.GONE);
            totalPkgLayout.setVisibility(View.GONE);
            pkgSaleLayout.setVisibility(View.GONE);
        }

        // With shop off, the shop section and both product totals are hidden; loadVendor later
        // sets shopLayout's visibility again from the server status.
        if (!"1".equals(shop_sta)) {
            shopLayout.setVisibility(View.GONE);
            totalProductLayout.setVisibility(View.GONE);
            productSaleLayout.setVisibility(View.GONE);
        }




        // First load; the refresh listener below calls the same method, and a reply that parses
        // clears the refreshing state.
        loadVendor();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadVendor();
            }
        });


    }

    /**
     * Fetches the vendor summary with the stored credentials and applies it to the screen. Each
     * refresh runs it again over views an earlier run may already have changed.
     */
    public final void loadVendor(){
        HashMap<String,String> params = new HashMap<>();
        String phone = getPreference(this, "phone");
        String pass = getPreference(this, "password");
        params.put("password", pass);
        params.put("mobile", phone);
        request = new CustomVolleyJsonRequest(this, "vendor_query", params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first, so a reply that is not a JSON object leaves vendorJson null and
                // the whole update below is skipped.
                vendorJson = null;
                try {
                    vendorJson = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (vendorJson != null) {
                    refreshLayout.setRefreshing(false);
                    String totalPkg;
                    String totalProduct;
                    String pkgSale;
                    String productSale;
                    String pendingCount;
                    String invoiceCount;
                    String statusText;
                    int status = 0;
                    // All seven keys must be present. If any is missing, every count text becomes
                    // empty and status stays 0, so the case 0 branch below runs.
                    try {
                        totalPkg = vendorJson.getString("total_pkg");
                        totalProduct = vendorJson.getString("total_product");
                        pkgSale = vendorJson.getString("pkg_sale");
                        productSale = vendorJson.getString("product_sale");
                        pendingCount = vendorJson.getString("pkg_sale/pending");
                        invoiceCount = vendorJson.getString("total_invoice");
                        statusText = vendorJson.getString("status");
                        status = Integer.parseInt(statusText);
                        // Both panels are hidden before the switch, so each case turns on only
                        // what it needs; a status with no case, such as 3, leaves both hidden.
                        notActiveLayout.setVisibility(View.GONE);
                        shopLayout.setVisibility(View.GONE);
                    } catch (JSONException e2) {
                        totalPkg = "";
                        totalProduct = "";
                        pkgSale = "";
                        productSale = "";
                        pendingCount = "";
                        invoiceCount = "";
                        statusText = "";
                    }
                    // Statuses -10 to -6 show apply_5 down to apply_1 with the not-active panel,
                    // and -5 to -2 show that panel alone. -1 shows the no-permission panel, and 0
                    // shows the not-active panel and hides no-permission. 1 shows the not-active
                    // panel with apply_6, and only 2 shows the shop dashboard.
                    switch (status) {
                        case -10:
                            errorText.setText(R.string.apply_5);
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -9:
                            errorText.setText(R.string.apply_4);
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -8:
                            errorText.setText(R.string.apply_3);
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -7:
                            errorText.setText(R.string.apply_2);
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -6:
                            errorText.setText(R.string.apply_1);
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -5:
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -4:
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -3:
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -2:
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case -1:
                            noPermissionLayout.setVisibility(View.VISIBLE);
                            notActiveLayout.setVisibility(View.GONE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case 0:
                            noPermissionLayout.setVisibility(View.GONE);
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            break;
                        case 1:
                            notActiveLayout.setVisibility(View.VISIBLE);
                            shopLayout.setVisibility(View.GONE);
                            errorText.setText(R.string.apply_6);
                            break;
                        case 2:
                            notActiveLayout.setVisibility(View.GONE);
                            shopLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Counts are shown as the server sent them, or empty when a key was missing.
                    totalPkgText.setText(totalPkg);
                    totalProductText.setText(totalProduct);
                    pkgSaleText.setText(pkgSale);
                    productSaleText.setText(productSale);
                    pendingCountText.setText(pendingCount);
                    invoiceCountText.setText(invoiceCount);
                    // A count of exactly "0" turns green; any other value leaves the colour as it
                    // already was.
                    if (pendingCount.equals("0")) {
                        pendingCountText.setTextColor(getResources().getColor(R.color.green));
                    }
                    if (invoiceCount.equals("0")) {
                        invoiceCountText.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed query, the spinner stops, the no-permission panel is shown, and the
                // message line names the kind of failure.
                refreshLayout.setRefreshing(false);
                noPermissionLayout.setVisibility(View.VISIBLE);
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
                errorText.setText(message);
            }
        });
        // 30 s timeout, no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        request.addToRequestQueue(request);

    }

    // Puts the tap prompt back in place of the balance shown.
    static class RestoreTapPromptTask implements Runnable {
        /**
         * Activity whose balance text is reset; the task holds this reference until it runs.
         */
        public final VendorActivity activity;
        public RestoreTapPromptTask(VendorActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void run() {
            // Runs 2 s after the second balance reply and replaces the shown balance with the
            // tap_balance text.
            activity.balanceText.setText(activity.getString(R.string.tap_balance));
        }
    }
}
