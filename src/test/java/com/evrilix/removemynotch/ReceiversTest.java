package com.evrilix.removemynotch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrilix.removemynotch.receivers.AddAlarmReceiver;
import com.evrilix.removemynotch.receivers.BootReceiver;
import com.evrilix.removemynotch.services.NotchService;

import org.junit.Test;

public class ReceiversTest extends AppTestBase {

    private void assertServiceStarted() {
        assertEquals(NotchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootAndUpdateStartTheServiceOtherActionsDoNothing() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertServiceStarted();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(0);
        assertServiceStarted();

        BootReceiver receiver = new BootReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        receiver.onReceive(app, null);
        receiver.onReceive(null, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void everySeventhAlarmStartsTheService() {
        for (int alarm = 1; alarm <= 6; alarm++) {
            app.sendBroadcast(new Intent("MY_ALARM_RECEIVED_removemynotch"));
            idle(0);
        }
        new AddAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(6, settings.getAlarmTriggered(app));
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent("MY_ALARM_RECEIVED_removemynotch"));
        idle(0);
        assertEquals(7, settings.getAlarmTriggered(app));
        assertServiceStarted();
    }
}
