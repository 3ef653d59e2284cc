package com.seldevel.user;

// A screen whose rows can be ticked to send a command for them.
public interface VendorSenderActivity {
    void show();
    void add(String id);
    void remove(String id);
}
