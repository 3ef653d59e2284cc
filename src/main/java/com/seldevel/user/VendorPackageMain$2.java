package com.seldevel.user;

import android.view.View;
import android.widget.AdapterView;

class VendorPackageMain$2 implements AdapterView.OnItemSelectedListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$2(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedType = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
