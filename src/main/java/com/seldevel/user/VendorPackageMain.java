/*
 * Shows a vendor's packages for one service, fetched from the server, and lets the vendor tick
 * packages and mark them in bulk with a type and an expiry. onCreate reads the service names and
 * codes from the launching intent's extras, builds the mark dialog once, calls loadPackages, and
 * registers a local broadcast receiver that reloads the list. loadPackages posts the stored
 * credentials, service, code and search text. PackagesListener turns the JSON reply into row maps
 * in items and installs a new adapter. The act branch of action fills the dialog with a default
 * expiry fifteen days ahead and wires its controls, whose listeners write the chosen values into
 * activity fields that MarkListener then sends.
 */
package com.seldevel.user;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorPackageMain extends AppCompatActivity {

    /**
     * Static handle to the current activity, set in onCreate.
     */
    public static VendorPackageMain instance;
    /**
     * selectedMonth is 1-based, unlike Calendar and DatePicker, which count months from 0.
     * selectedHour is 0 to 23, and selectedType is the spinner position.
     */
    public int pageIndex, selectedType, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    public VendorPackageMainAdafter adapter;
    public CheckBox markCheckBox;
    public Intent intent;
    public BroadcastReceiver receiver;
    public CustomVolleyJsonRequest request;
    public EditText searchInput;
    public Spinner typeSpinner;
    public TextView serviceNameView, subServiceNameView;
    /**
     * Built once in onCreate and reused, so its spinner keeps its last selection between openings.
     */
    public Dialog markDialog;
    public EditText expiryTimeInput, expiryDateInput;
    /**
     * Row maps in list order. MarkListener uses the same index into this list and into the
     * adapter's checkedStates, so the two must stay aligned.
     */
    public ArrayList items;


    public VendorPackageMain() {
        this.pageIndex = 0;
    }


    /**
     * Single click handler for three controls, told apart by view id.
     */
    public void action(View view) {

        if (view.getId() == R.id.searchIconImageView) {
            // items is cleared before the new search request, but the list on screen stays until
            // the reply installs a new adapter.
            this.items = null;
            loadPackages();
        }

        if (view.getId() == R.id.mark && adapter != null) { // no list yet: nothing to tick

            // The checkbox has already toggled when the click arrives, so its new state decides
            // whether every row is ticked or unticked.
            if (this.markCheckBox.isChecked()) {
                ArrayList checkedStates = adapter.checkedStates;
                for (int i = 0; i < checkedStates.size(); i++) {
                    checkedStates.set(i, true);
                }

                // Redraws all rows so that their checkboxes show the changed states.
                adapter.notifyDataSetChanged();

            } else {
                ArrayList checkedStates = adapter.checkedStates;
                for (int i = 0; i < checkedStates.size(); i++) {
                    checkedStates.set(i, false);
                }

                adapter.notifyDataSetChanged();
            }
        }

        if (view.getId() == R.id.act) {
            // The date uses dd-MM-yyyy and the time uses 12-hour hh:mm a. The English locale keeps
            // the digits and the AM/PM marker fixed whatever the device language is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String timeNow = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date());

            Date now = new Date();
            Calendar futureDate = Calendar.getInstance();
            futureDate.setTime(now);
            // The default expiry is fifteen days from now. Calendar.add rolls over the month and
            // year, so day 20 of a 30-day month becomes day 5 of the next month.
            futureDate.add(Calendar.DATE, 15);

            String formattedFutureDate =simpleDateFormat.format(futureDate.getTime());

            Window window = markDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // Copying the current attributes first keeps everything except the width and
                // height, which are set to full width and content height.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            this.markDialog.setCanceledOnTouchOutside(true);
            this.markDialog.show();

            Button okButton = this.markDialog.findViewById(R.id.ok);

            // Both fields are reset to the default each time the dialog opens, discarding any date
            // or time picked earlier.
            expiryDateInput.setText(formattedFutureDate);
            expiryTimeInput.setText(timeNow);


            // Seeds the picker state with the same fifteen-day default; the hour and minute are
            // those of this moment in 24-hour form.
            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 15);
            selectedYear = calendar.get(Calendar.YEAR);
            // Stored 1-based; ExpiryDateListener subtracts 1 when it opens the picker.
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);


            // The listeners are replaced on each opening. Each one holds this activity and writes
            // its choice into the activity's fields.
            typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(this));

            okButton.setOnClickListener(new MarkListener(this));

            expiryDateInput.setOnClickListener(new ExpiryDateListener(this));

            expiryTimeInput.setOnClickListener(new ExpiryTimeListener(this));
        }
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vendor_package_main);
        setTitle(R.string.packages);
        instance = this;
        this.serviceNameView = findViewById(R.id.name);
        this.subServiceNameView = findViewById(R.id.op);
        this.intent = getIntent();
        // The launching intent must carry extras with sname and ssname. loadPackages and
        // PackagesListener read other keys from the same extras.
        this.serviceNameView.setText(this.intent.getExtras().getString("sname"));
        this.subServiceNameView.setText(this.intent.getExtras().getString("ssname"));


        this.markDialog = new Dialog(this);
        this.markDialog.setContentView(R.layout.vendor_popup_pkg_mark);
        this.typeSpinner = this.markDialog.findViewById(R.id.type);
        this.expiryTimeInput = this.markDialog.findViewById(R.id.exptime);
        this.expiryDateInput = this.markDialog.findViewById(R.id.expdate);
        this.searchInput = findViewById(R.id.searchEditText);
        this.markCheckBox = findViewById(R.id.mark);
        loadPackages();
        this.receiver = new PackagesChangedReceiver(this);
        // Any local broadcast with this action reloads the list. The receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("MAP_SETTINGS_CHANGEDsx"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when no newer instance has replaced it.
        if (instance == this) instance = null;
        if (this.receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is caught so that teardown continues.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPackages() {

        // Unticks the select-all box, because the reload replaces every row's checked state.
        this.markCheckBox.setChecked(false);
        HashMap<String, String> params = new HashMap<>();
        // Credentials come from stored preferences through VendorActivity.getPreference. The
        // search text is sent even when it is empty.
        params.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
        params.put("service", this.intent.getExtras().getString("service"));
        params.put("code", this.intent.getExtras().getString("code"));
        if (this.searchInput.getText().toString() != null) {
            params.put("search", this.searchInput.getText().toString());
        }
        this.request = new CustomVolleyJsonRequest(this, "vendor_package_list", params, new PackagesListener(this), new PackagesErrorListener(this));
        // Sets a 20000 ms timeout and one retry. With a backoff multiplier of 1.0, the retry's
        // timeout grows by 20000 × 1.0 to 40000 ms.
        this.request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        this.request.addToRequestQueue(this.request);
    }

    static class PackagesChangedReceiver extends BroadcastReceiver {
        public final VendorPackageMain activity;

        public PackagesChangedReceiver(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            activity.loadPackages();
        }
    }

    static class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
        public final VendorPackageMain activity;

        public TypeSelectedListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the 0-based spinner position, which MarkListener sends as the type. Nothing
            // resets it when the dialog reopens.
            activity.selectedType = position;
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static class MarkListener implements View.OnClickListener {
        public final VendorPackageMain activity;

        public MarkListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Joins the ids of checked rows with commas, adding a comma only after the first id.
            // For example, states [true, false, true] over ids 7, 8 and 9 give "7,9". If no row is
            // checked, the result is an empty string.
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < activity.adapter.checkedStates.size(); i++) {
                if ((Boolean) activity.adapter.checkedStates.get(i)) {
                    ids.append(ids.length() == 0 ? "" : ",").append(((HashMap) activity.items.get(i)).get("id"));
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("ids", ids.toString());
            params.put("type", String.valueOf(activity.selectedType));
            // Sends the date field and the time field joined by a space, in dd-MM-yyyy hh:mm a
            // form.
            params.put("exp", activity.expiryDateInput.getText() + " " + activity.expiryTimeInput.getText());
            // The dialog closes before the request is sent. The reply only triggers loadPackages,
            // which rebuilds the list with fresh checked states.
            activity.markDialog.dismiss();
            activity.request = new CustomVolleyJsonRequest(Connection.urlpresenbe + "package_mark", params, activity, new CustomVolleyJsonRequest.Listener() {
                @Override
                public void getResponse(String response) {
                    activity.loadPackages();
                }
            });
            VolleySingleton.getInstance(activity).addToRequestQueue(activity.request);
        }
    }

    static class ExpiryDateListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
        public final VendorPackageMain activity;

        public ExpiryDateListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Opens on the stored date, converting the 1-based month back to the picker's 0-based
            // month.
            new DatePickerDialog(activity, this, activity.selectedYear, activity.selectedMonth - 1, activity.selectedDay).show();
        }

        @Override
        public final void onDateSet(DatePicker view, int year, int month, int day) {
            activity.selectedYear = year;
            activity.selectedMonth = month + 1;
            activity.selectedDay = day;
            // Writes the date in the same dd-MM-yyyy form as the default. For example, day 5 with
            // month index 2 gives "05-03-" followed by the year.
            activity.expiryDateInput.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d", day, month + 1, year));
        }
    }

    static class ExpiryTimeListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
        public final VendorPackageMain activity;

        public ExpiryTimeListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // false selects the 12-hour clock, matching the AM/PM form of the text field.
            new TimePickerDialog(activity, this, activity.selectedHour, activity.selectedMinute, false).show();
        }

        @Override
        public final void onTimeSet(TimePicker view, int hour, int minute) {
            activity.selectedHour = hour;
            activity.selectedMinute = minute;
            // Converts 24-hour time to 12-hour time: (hour + 11) % 12 + 1 maps 0 to 12 AM, 12 to
            // 12 PM and 13 to 1 PM.
            activity.expiryTimeInput.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "AM" : "PM"));
        }
    }

    static class PackagesListener implements Response.Listener<String> {
        public final VendorPackageMain activity;

        public PackagesListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(String response) {
            try {

                Log.d("vendorpkg", response);
                if (response != null) {
                    // A fresh list replaces items before parsing. If parsing fails part-way, the
                    // screen keeps its previous adapter.
                    activity.items = new ArrayList();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap map = new HashMap();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is absent, and that ends
                            // parsing for the whole reply.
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
                            // The service context from the intent is copied into every row, so
                            // each item carries it on its own.
                            map.put("service", activity.intent.getExtras().getString("service"));
                            map.put("sname", activity.intent.getExtras().getString("sname"));
                            map.put("submenu", activity.intent.getExtras().getString("submenu"));
                            map.put("ssname", activity.intent.getExtras().getString("ssname"));

                            activity.items.add(map);
                        }

                        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view_1);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setVerticalScrollBarEnabled(false);
                        recyclerView.setHorizontalScrollBarEnabled(false);
                        // A new adapter is installed on every load. It replaces the previous
                        // adapter and its checkedStates, so earlier ticks are not carried over.
                        activity.adapter = new VendorPackageMainAdafter(activity, activity.items);
                        recyclerView.setAdapter(activity.adapter);
                        activity.adapter.notifyDataSetChanged();

                        TextView emptyView = activity.findViewById(R.id.empty_view);
                        // An empty array shows the empty view in place of the list.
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
                // Any other exception during handling is printed and swallowed, and the screen
                // stays as it was.
                e2.printStackTrace();
            }
        }
    }

    static class PackagesErrorListener implements Response.ErrorListener {
        public final VendorPackageMain activity;

        public PackagesErrorListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            // Any Volley failure, including a timeout after the retry, only shows a toast; the
            // list is left unchanged.
            Toast.makeText(activity, "Check connection", Toast.LENGTH_LONG).show();
        }
    }
}
