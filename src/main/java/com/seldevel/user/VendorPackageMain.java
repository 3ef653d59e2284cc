package com.seldevel.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.mtatelecom01.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VendorPackageMain extends AppCompatActivity {

    public static VendorPackageMain instance;
    public int pageIndex, selectedType, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    public VendorPackageMainAdafter adapter;
    public CheckBox markCheckBox;
    public Intent intent;
    public BroadcastReceiver receiver;
    public CustomVolleyJsonRequest request;
    public EditText searchInput;
    public Spinner typeSpinner;
    public TextView serviceNameView, subServiceNameView;
    public Dialog markDialog;
    public EditText expiryTimeInput, expiryDateInput;
    public ArrayList items;


    public VendorPackageMain() {
        this.pageIndex = 0;
    }


    public void action(View view) {

        if (view.getId() == R.id.searchIconImageView) {
            this.items = null;
            loadPackages();
        }

        if (view.getId() == R.id.mark && adapter != null) { // no list yet: nothing to tick

            if (this.markCheckBox.isChecked()) {
                VendorPackageMainAdafter adafter = adapter;
                ArrayList checkedStates = adafter.checkedStates;
                for (int i = 0; i < checkedStates.size(); i++) {
                    checkedStates.set(i, true);
                }

                adafter.notifyDataSetChanged();

            } else {
                VendorPackageMainAdafter adafter = adapter;
                ArrayList checkedStates = adafter.checkedStates;
                for (int i = 0; i < checkedStates.size(); i++) {
                    checkedStates.set(i, false);
                }

                adafter.notifyDataSetChanged();
            }
        }

        if (view.getId() == R.id.act) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String timeNow = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date());

            Date now = new Date();
            Calendar futureDate = Calendar.getInstance();
            futureDate.setTime(now);
            futureDate.add(Calendar.DATE, 15);

            String formattedFutureDate =simpleDateFormat.format(futureDate.getTime());

            Window window = markDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            this.markDialog.setCanceledOnTouchOutside(true);
            this.markDialog.show();

            Button okButton = (Button) this.markDialog.findViewById(R.id.ok);

            expiryDateInput.setText(formattedFutureDate);
            expiryTimeInput.setText(timeNow);


            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 15);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);


            typeSpinner.setOnItemSelectedListener(new VendorPackageMain$2(this));

            okButton.setOnClickListener(new VendorPackageMain$3(this));

            expiryDateInput.setOnClickListener(new VendorPackageMain$4(this));

            expiryTimeInput.setOnClickListener(new VendorPackageMain$5(this));
        }
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vendor_package_main);
        setTitle((int) R.string.packages);
        instance = this;
        this.serviceNameView = (TextView) findViewById(R.id.name);
        this.subServiceNameView = (TextView) findViewById(R.id.op);
        Intent startIntent = getIntent();
        this.intent = startIntent;
        this.serviceNameView.setText(startIntent.getExtras().getString("sname"));
        this.subServiceNameView.setText(this.intent.getExtras().getString("ssname"));


        this.markDialog = new Dialog(this);
        this.markDialog.setContentView(R.layout.vendor_popup_pkg_mark);
        this.typeSpinner = (Spinner) this.markDialog.findViewById(R.id.type);
        this.expiryTimeInput = (EditText) this.markDialog.findViewById(R.id.exptime);
        this.expiryDateInput = (EditText) this.markDialog.findViewById(R.id.expdate);
        this.searchInput = (EditText) findViewById(R.id.searchEditText);
        this.markCheckBox = (CheckBox) findViewById(R.id.mark);
        loadPackages();
        this.receiver = new VendorPackageMain$1(this);
        LocalBroadcastManager.getInstance((Context) this).registerReceiver(this.receiver, new IntentFilter("MAP_SETTINGS_CHANGEDsx"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
        BroadcastReceiver broadcastReceiver = this.receiver;
        if (broadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance((Context) this).unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPackages() {

        this.markCheckBox.setChecked(false);
        HashMap hashMap = new HashMap();
        hashMap.put("password", VendorActivity.getPreference(getApplicationContext(), "password"));
        hashMap.put("mobile", VendorActivity.getPreference(getApplicationContext(), "phone"));
        hashMap.put("service", this.intent.getExtras().getString("service"));
        hashMap.put("code", this.intent.getExtras().getString("code"));
        if (this.searchInput.getText().toString() != null) {
            hashMap.put("search", this.searchInput.getText().toString());
        }
        CustomVolleyJsonRequest customVolleyJsonRequest = new CustomVolleyJsonRequest((Context) this, "vendor_package_list", hashMap, (Response.Listener) new VendorPackageMain$6(this), (Response.ErrorListener) new VendorPackageMain$7(this));
        this.request = customVolleyJsonRequest;
        customVolleyJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        customVolleyJsonRequest.addToRequestQueue(this.request);
    }
}
