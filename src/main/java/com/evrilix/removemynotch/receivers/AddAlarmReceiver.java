/*
 * Counts each broadcast carrying the app's alarm action and, on every seventh one, tries to start
 * NotchService, swallowing any exception so a failed start cannot crash the receiver.
 */
package com.evrilix.removemynotch.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.evrilix.removemynotch.services.NotchService;
import com.evrilix.removemynotch.util.AppSettings;

public final class AddAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Intrinsics.areEqual(intent.getAction(), "MY_ALARM_RECEIVED_removemynotch") && context != null) {

            AppSettings.instance.incrementAlarmTriggered(context);

            // The count is read after incrementing, so the start is attempted when it reaches 7,
            // 14, 21 and so on.
            if(AppSettings.instance.getAlarmTriggered(context)%7 == 0) {
                try {
                    NotchService.ServiceStarter.start(context);
                } catch (Exception ignored) {}
            }
        }
    }
}
