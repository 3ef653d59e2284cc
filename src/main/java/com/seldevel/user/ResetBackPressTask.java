/*
 * Runnable that sets the held VendorProductEdit's backPressedOnce field back to false each time it
 * runs.
 */
package com.seldevel.user;

// Clears the form's back-press flag.
public class ResetBackPressTask implements Runnable {
    public final VendorProductEdit activity;

    public ResetBackPressTask(VendorProductEdit activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
