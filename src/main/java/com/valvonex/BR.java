/*
 * Raises a shared static flag each time the receiver fires; nothing in this class ever sets it
 * back to false.
 */
package com.valvonex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives PACKAGE_ADDED (registered in the manifest) and notes that an app was installed.
 */
public class BR extends BroadcastReceiver {

    public static boolean isSuccessfulInstall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        isSuccessfulInstall = true;
    }
}
