package com.seldevel.user;

// Clears the form's back-press flag.
public class ResetBackPressTask implements Runnable {
    public final int id;
    public final VendorProductEdit activity;

    public ResetBackPressTask(int id, VendorProductEdit activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
