package com.seldevel.user;

import com.mtatelecom01.user.R;

class VendorActivity$4$1$1 implements Runnable {
    public final VendorActivity$4$1 parent;
    public VendorActivity$4$1$1(VendorActivity$4$1 parent) {
        this.parent = parent;
    }
    @Override
    public final void run() {
        VendorActivity name = this.parent.parent.activity;
        name.balanceText.setText(name.getString(R.string.tap_balance));
    }
}
