package com.seldevel.user;

class VendorActivity$4 {
    public final VendorActivity activity;
    public VendorActivity$4(VendorActivity activity) {
        this.activity = activity;
    }
}
