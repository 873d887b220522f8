/*
 * Pins down the helper behaviour the other tests lean on: settings defaults and their storage in
 * the default shared preferences, dp-to-pixel conversion and corner scaling, navigation bar
 * detection, the running-service and visibility checks, and Kotlin's mapping from primitive
 * classes to wrapper classes.
 */
package com.evrilix.removemynotch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.preference.PreferenceManager;

import app.jvm.ClassMappingKt;

import com.evrilix.removemynotch.services.NotchService;
import com.evrilix.removemynotch.util.ActivityHolder;

import java.util.Collections;

import kotlin.jvm.internal.Reflection;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

/** The rules the jobs rest on: AppSettings, ActivityHolder and javaObjectType. */
public class RulesTest extends AppTestBase {

    @Test
    @Config(qualifiers = "xhdpi")
    public void settingsKeepTheirDefaultsUntilStoredInTheDefaultPreferences() {
        assertEquals(Color.BLACK, settings.getUserColor(app));
        assertFalse(settings.isColorInNavigationBar(app));
        assertFalse(settings.isNavigationBar(app));
        assertFalse(settings.isRounded(app));
        assertFalse(settings.isRunning(app));
        assertEquals(24, settings.getCornerWidth(app));
        assertEquals(24, settings.getCornerHeight(app));
        // At xhdpi the density is 2, so the default corner of 24 dp scales to 48 px, and the later
        // 5 and 7 dp scale to 10 and 14 px.
        assertEquals(48, settings.getScaledCornerWidth(app));
        assertEquals(48, settings.getScaledCornerHeight(app));
        assertEquals(0L, settings.getLastInterstitial(app));
        assertEquals(0, settings.getAlarmTriggered(app));

        settings.setColorInNavigationBar(app, true);
        settings.setNavigationBar(app, true);
        settings.setRounded(app, true);
        settings.setCornerWidth(app, 5);
        settings.setCornerHeight(app, 7);
        // Two increments from the default of zero give two.
        settings.incrementAlarmTriggered(app);
        settings.incrementAlarmTriggered(app);
        assertTrue(settings.isColorInNavigationBar(app));
        assertTrue(settings.isNavigationBar(app));
        assertTrue(settings.isRounded(app));
        assertEquals(10, settings.getScaledCornerWidth(app));
        assertEquals(14, settings.getScaledCornerHeight(app));
        assertEquals(2, settings.getAlarmTriggered(app));
        // Corner height is stored under this key in the default preferences.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("cornerHeight_removemynotch", 0));
    }

    @Test
    public void dpToPxRoundsToTheNearestPixel() {
        // Sets the density directly: 10 dp × 2.75 = 27.5, which rounds up to 28, and 3 dp gives
        // 8.25, which rounds down to 8.
        app.getResources().getDisplayMetrics().density = 2.75f;
        assertEquals(28, ActivityHolder.Companion.dpToPx(app, 10));
        assertEquals(8, ActivityHolder.Companion.dpToPx(app, 3));
    }

    @Test
    public void navigationBarHeightIsZeroWithoutANavigationBar() {
        // The default build model reports no navigation bar, so the height is 0 rather than the
        // framework dimension.
        assertFalse(ActivityHolder.Companion.hasNavigationBar(app));
        assertEquals(0, ActivityHolder.Companion.getNavigationBarHeight(app));
        // With the emulator model set the app reports a bar, and the height then equals the
        // framework dimension.
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(ActivityHolder.Companion.hasNavigationBar(app));
        assertEquals(app.getResources().getDimensionPixelSize(
                app.getResources().getIdentifier("navigation_bar_height", "dimen", "android")),
                ActivityHolder.Companion.getNavigationBarHeight(app));
    }

    @Test
    public void serviceRunsOnlyWhenTheSystemListsIt() {
        String name = NotchService.class.getName();
        assertFalse(ActivityHolder.Companion.isServiceRunning(name, app));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, name);
        // Once the activity manager lists the service, only that exact class name is reported as
        // running.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        assertTrue(ActivityHolder.Companion.isServiceRunning(name, app));
        assertFalse(ActivityHolder.Companion.isServiceRunning("other.Service", app));
    }

    @Test
    public void visibleOnlyWithAHeldScreenAndOverlaysAllowed() {
        assertFalse(ActivityHolder.Companion.isActivityVisible());
        // Opening the screen stores it in ActivityHolder; revoking the overlay permission alone
        // then makes it count as not visible.
        openScreen();
        assertTrue(ActivityHolder.Companion.isActivityVisible());
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(ActivityHolder.Companion.isActivityVisible());
    }

    @Test
    public void javaObjectTypeMapsPrimitivesToTheirWrappers() {
        // Includes void and two non-primitive classes, which must map to themselves.
        Class<?>[][] pairs = {{boolean.class, Boolean.class}, {char.class, Character.class}, {byte.class, Byte.class},
            {short.class, Short.class}, {int.class, Integer.class}, {float.class, Float.class}, {long.class, Long.class},
            {double.class, Double.class}, {void.class, Void.class}, {String.class, String.class}, {Integer.class, Integer.class}};
        for (Class<?>[] pair : pairs) {
            assertSame(pair[1], ClassMappingKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(pair[0])));
        }
    }
}
