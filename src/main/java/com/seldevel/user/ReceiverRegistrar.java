package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

// Android 13 and later ask whether a receiver is exported.
public class ReceiverRegistrar {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
