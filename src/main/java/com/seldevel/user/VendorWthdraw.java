/*
 * Screen where a vendor withdraws part of their balance. On creation, loadBalance queries
 * vendor_withdraw_query/, takes the balance from the first element of the returned array and fills
 * the method spinner from every element. The spinner listener stores the chosen method code in
 * type. The submit button then checks the amount against that balance and the PIN length before
 * posting vendor_withdraw/, and closes the screen when the server reports status 1.
 */
package com.seldevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorWthdraw extends AppCompatActivity {


    /**
     * Code of the withdrawal method the spinner last reported; it is sent as the type field.
     */
    public String type;
    public JSONObject balanceJson;
    public EditText pinField, noteField, amountField, numberField;
    public TextView withdrawView, balanceView;
    public TextView errorView;
    public Spinner typeSpinner;

    public CustomVolleyJsonRequest request;

    /**
     * Counts balance responses that were parsed successfully; nothing shown here reads it.
     */
    public int counter = 0;

    /**
     * Balance from the last successful query, 0 until one arrives, used as the upper bound for the
     * amount.
     */
    public double balance;

    public String[] typeNames;
    public String[] typeCodes;

    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_withdraw);
        errorView = findViewById(R.id.error);
        pinField = findViewById(R.id.pin);
        Intent intent = getIntent();
        setTitle(getString(R.string.withdrawal));
        typeSpinner = findViewById(R.id.type);
        noteField = findViewById(R.id.note);
        amountField = findViewById(R.id.amount);
        numberField = findViewById(R.id.number);
        withdrawView = findViewById(R.id.withraw);
        balanceView = findViewById(R.id.balance);
        try {
            // A JSONException is rethrown unchecked, although parsing errors inside the response
            // listener are caught there.
            loadBalance();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerAdapter adapter = typeSpinner.getAdapter();
                // The adapter is the SimpleAdapter set in loadBalance, so each item is one
                // name/code HashMap.
                HashMap map = (HashMap) adapter.getItem(position);
                type = (String) map.get("code");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    public void action(View view) {
        if (view.getId() == R.id.submit) {
            String amountText = amountField.getText().toString().trim();
            if (amountText.isEmpty()) {
                errorView.setText("Enter amount");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            float amount;
            try {
                amount = Float.parseFloat(amountText);
            } catch (NumberFormatException e) {
                amount = 0; // not a number: "Invalid amount"
            }
            // The upper bound is checked before the lower one; with a balance of 500 and input 600
            // the message reads up to ৳500.0, because a double prints with a decimal part.
            if (amount > balance) {
                errorView.setText("You can withdraw up to ৳" + balance);
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            if (amount <= 0) {
                errorView.setText("Invalid amount");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            // Only the PIN length is checked here, at least 3 characters; the server validates the
            // PIN itself.
            if (pinField.length() < 3) {
                errorView.setText("Please Enter pin");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            final HashMap<String, String> params = new HashMap<>();
            params.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
            params.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
            if (pinField.getText().toString() != null) {
                params.put("pin", pinField.getText().toString());
            }
            if (noteField.getText().toString() != null) {
                params.put("note", noteField.getText().toString());
            }
            if (amountField.getText().toString() != null) {
                // The amount goes out as the text typed, not the parsed float, so the server
                // receives exactly what the user entered.
                params.put("amount", amountField.getText().toString());
            }
            if (numberField.getText().toString() != null) {
                params.put("number", numberField.getText().toString());
            }
            params.put("type", type);
            request = new CustomVolleyJsonRequest(this, "vendor_withdraw/", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("debuglog", response + "*");
                    if (response != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            Toast.makeText(VendorWthdraw.this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            // The server message is shown whatever the status; only status 1
                            // closes the screen, otherwise the form stays filled for another try.
                            if (jsonObj.getInt("status") == 1) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VendorWthdraw.this, "Connection Problem", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(VendorWthdraw.this, "Check connection", Toast.LENGTH_LONG).show();
                }
            });
            request.setRetryPolicy(

                    new DefaultRetryPolicy(20000,
                            0, // not sent twice: the money would be withdrawn twice
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            request.addToRequestQueue(request);

        }
    }

    public VendorWthdraw() {
        Calendar.getInstance();
    }

    public final void loadBalance() throws JSONException {
        final HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));


        request = new CustomVolleyJsonRequest(VendorWthdraw.this, "vendor_withdraw_query/", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("balance", response);
                try {
                    // The balance is taken from the first element only, so an empty array throws
                    // JSONException and leaves balance and the spinner unchanged.
                    balanceJson = new JSONArray(response).getJSONObject(0);
                    balance = balanceJson.getDouble("balance");
                    balanceView.setText(balanceJson.getString("balance"));
                    // The same response is read again as the method list; every element needs both
                    // name and code, or the spinner is not filled.
                    JSONArray methods = new JSONArray(response);
                    ArrayList<HashMap<String, String>> types = new ArrayList<>();
                    for (int i = 0; i < methods.length(); i++) {
                        HashMap<String, String> method = new HashMap<>();
                        method.put("name", methods.getJSONObject(i).getString("name"));
                        method.put("code", methods.getJSONObject(i).getString("code"));
                        types.add(method);
                    }
                    // Only the name is displayed, while the code stays in the row map for the
                    // selection listener.
                    typeSpinner.setAdapter(new SimpleAdapter(VendorWthdraw.this, types, android.R.layout.simple_spinner_item, new String[]{"name"}, new int[]{android.R.id.text1}));
                    counter++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(VendorWthdraw.this, "Check connection", Toast.LENGTH_LONG).show();
            }
        });
        // Unlike the withdrawal call, this read-only query keeps Volley's default retries with a
        // 20 second timeout.
        request.setRetryPolicy(

                new DefaultRetryPolicy(20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.addToRequestQueue(request);
    }

}
