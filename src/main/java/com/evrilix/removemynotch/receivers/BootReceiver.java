/*
 * Starts NotchService as a foreground service once the device finishes booting or this app's
 * package is replaced; any other action, a null intent or a null context does nothing.
 */
package com.evrilix.removemynotch.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import com.evrilix.removemynotch.services.NotchService;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.MY_PACKAGE_REPLACED"))

            if(context != null) {
                // A service started this way must call startForeground soon after starting.
                ContextCompat.startForegroundService(context, new Intent(context, NotchService.class));
        }
    }
}
