package com.seldevel.user;

import android.view.View;
import android.widget.CheckBox;

class VendorPackageMainAdafter$1 implements View.OnClickListener {
    public final VendorPackageMainAdafter adapter;
    public final int position;

    public VendorPackageMainAdafter$1(VendorPackageMainAdafter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.checkedStates.set(position, ((CheckBox) v).isChecked());
    }
}
