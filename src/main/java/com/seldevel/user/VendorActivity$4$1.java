package com.seldevel.user;

class VendorActivity$4$1 {
    public final VendorActivity$4 parent;
    public VendorActivity$4$1(VendorActivity$4 parent) {
        this.parent = parent;
    }
}
