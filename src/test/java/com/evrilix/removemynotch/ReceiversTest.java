/*
 * Checks that the boot receiver starts the cover service on boot or after an app update, and that
 * the alarm receiver counts alarms and starts the service on the seventh.
 */
package com.evrilix.removemynotch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.evrilix.removemynotch.receivers.AddAlarmReceiver;
import com.evrilix.removemynotch.receivers.BootReceiver;

import org.junit.Test;

public class ReceiversTest extends AppTestBase {

    @Test
    public void bootAndUpdateStartTheServiceOtherActionsDoNothing() {
        // idle(0) lets the queued broadcast reach its receiver before the start queue is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(SERVICE, nextServiceStarted());
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(0);
        assertEquals(SERVICE, nextServiceStarted());

        BootReceiver receiver = new BootReceiver();
        // Other actions, a null intent and a null context all start nothing.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        receiver.onReceive(app, null);
        receiver.onReceive(null, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextServiceStarted());
    }

    @Test
    public void everySeventhAlarmStartsTheService() {
        for (int alarm = 1; alarm <= 6; alarm++) {
            app.sendBroadcast(new Intent("MY_ALARM_RECEIVED_removemynotch"));
            idle(0);
        }
        // A different action is not counted, so the tally stays at six.
        new AddAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(6, settings.getAlarmTriggered(app));
        assertNull(nextServiceStarted());

        app.sendBroadcast(new Intent("MY_ALARM_RECEIVED_removemynotch"));
        idle(0);
        assertEquals(7, settings.getAlarmTriggered(app));
        assertEquals(SERVICE, nextServiceStarted());
    }
}
