package com.seldevel.user;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

class VendorPackageMain$4 implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$4(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new DatePickerDialog(activity, this, activity.selectedYear, activity.selectedMonth - 1, activity.selectedDay).show();
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        activity.selectedYear = year;
        activity.selectedMonth = month + 1;
        activity.selectedDay = day;
        activity.expiryDateInput.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d", day, month + 1, year));
    }
}
