package com.seldevel.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class DeviceBlocker {
    public long blockedUntil=0;
    public final SharedPreferences prefs;

    public DeviceBlocker(Context context) {
        // Initialize SharedPreferences
        prefs = context.getSharedPreferences("DeviceBlockerPrefs", Context.MODE_PRIVATE);
        try {
            blockedUntil=prefs.getLong("blockedTimestamp", 0);
        }catch (Exception e){
           e.printStackTrace();
        }

        // A stored end time of 0 means no block. Once the end time has passed, both keys are
        // cleared. The attempt count has to go too, because isBlocked starts a fresh block
        // whenever the count is still 5 or more.
        if(blockedUntil!=0 && Calendar.getInstance().getTimeInMillis()>=blockedUntil){
            Log.d("blocked","blovked");
            // Reset the password attempt count and the block timestamp
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("passwordAttempts", 0);
            editor.apply();

            SharedPreferences.Editor editorx = prefs.edit();
            editorx.putLong("blockedTimestamp", 0);
            editorx.apply();
        }

    }

    /**
     * While a block is running, the first branch returns before the count is read. This method
     * never changes the attempt count.
     */
    public final boolean isBlocked() {
        int attemptCount = prefs.getInt("passwordAttempts", 0); // Default value is 0 if the key is not found
        long blockedTimestamp = prefs.getLong("blockedTimestamp", 0); // Default value is 0 if the key is not found

        // Check if blocked timestamp (the end of the block) exists and hasn't come yet
        if (blockedTimestamp != 0 && Calendar.getInstance().getTimeInMillis() < blockedTimestamp) {
            return true; // Device is blocked
        }

        // Check if attemptCount has reached 5
        if (attemptCount >= 5) {
            // Block the user for 6 hours
            long blockUntil = Calendar.getInstance().getTimeInMillis() + 21600000;
            // 21600000 ms is 6 h (6 × 3600 × 1000). The end time is kept in preferences, so the
            // block outlasts this object.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("blockedTimestamp", blockUntil);
            editor.apply();
            return true; // User is now blocked
        }

        return false; // Device is not blocked
    }
}
