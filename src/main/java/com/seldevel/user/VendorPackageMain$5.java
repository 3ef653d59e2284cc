package com.seldevel.user;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

class VendorPackageMain$5 implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$5(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new TimePickerDialog(activity, this, activity.selectedHour, activity.selectedMinute, false).show();
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        activity.selectedHour = hour;
        activity.selectedMinute = minute;
        activity.expiryTimeInput.setText(String.format(Locale.ENGLISH, "%02d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "AM" : "PM"));
    }
}
