/*
 * Checks how the cover service turns the stored settings into overlays. It covers going to the
 * foreground with a notification, and attaching, removing, recolouring and resizing the four
 * overlay views when a state number is broadcast. It also covers reacting to rotation through the
 * accelerometer and placing each view with its size and colour. Every test starts with the top
 * cover running, corners rounded and the bottom cover on, and most assert through attached, which
 * strings together the count of each overlay kind.
 */
package com.evrilix.removemynotch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.evrilix.removemynotch.activities.MainActivity;
import com.evrilix.removemynotch.services.NotchService;
import com.evrilix.removemynotch.views.CornerLeftView;
import com.evrilix.removemynotch.views.CornerRightView;
import com.evrilix.removemynotch.views.NotchView;
import com.evrilix.removemynotch.views.StatusBarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;

public class NotchServiceTest extends AppTestBase {

    @Before
    public void allCoversOn() {
        settings.setRunning(app, true);
        settings.setRounded(app, true);
        settings.setNavigationBar(app, true);
    }

    /** Top cover, left corner, right corner and bottom cover now attached. */
    private String attached() {
        // Four digits, one count per kind in the order top, left, right, bottom; for example 1001
        // means the top and bottom covers only.
        return "" + overlays(StatusBarView.class).size() + overlays(CornerLeftView.class).size()
                + overlays(CornerRightView.class).size() + overlays(NotchView.class).size();
    }

    @Test
    public void runsInTheForegroundAndDrawsTheOverlaysFromTheSettings() {
        openScreen();
        NotchService service = startService();

        assertEquals(887, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification title joins the app name and settings strings, and tapping it opens the
        // main screen.
        assertEquals(app.getString(R.string.app_name) + app.getString(R.string.settings),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon_remove_notch_notif, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service also creates the notification channel under this id.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("HideMyNotchChanel"));
        assertEquals("1111", attached());
    }

    @Test
    public void goesForegroundButDrawsNothingWhileNoScreenIsHeldOrOverlaysAreRefused() {
        // With no screen opened the service still goes to the foreground but attaches nothing.
        NotchService service = startService();
        assertEquals(887, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("0000", attached());

        openScreen();
        ShadowSettings.setCanDrawOverlays(false);
        // broadcastState(1) here adds only the top cover, and only once overlays are allowed
        // again.
        NotchService.Companion.broadcastState(1);
        assertEquals("0000", attached());
        ShadowSettings.setCanDrawOverlays(true);
        NotchService.Companion.broadcastState(1);
        assertEquals("1000", attached());
    }

    @Test
    public void statesRemoveAddRecolourAndRelayoutTheOverlays() {
        openScreen();
        startService();
        // State 5 removes the top cover, 6 the corners and 7 the bottom cover, as the counts after
        // each show.
        NotchService.Companion.broadcastState(5);
        assertEquals("0111", attached());
        NotchService.Companion.broadcastState(6);
        assertEquals("0001", attached());
        NotchService.Companion.broadcastState(7);
        assertEquals("0000", attached());

        settings.setRounded(app, false);
        // States 1 to 3, each sent twice, restore the top and bottom covers without duplicating
        // them; corners stay away because rounding is now off.
        for (int state = 1; state <= 3; state++) {
            NotchService.Companion.broadcastState(state);
            NotchService.Companion.broadcastState(state);
        }
        assertEquals("1001", attached());

        settings.setUserColor(app, 0xFF336699);
        // State 4 repaints: the top cover takes the user colour while the bottom cover stays black
        // because its colour switch is off.
        NotchService.Companion.broadcastState(4);
        assertEquals(0xFF336699, colourOf(overlays(StatusBarView.class).get(0)));
        assertEquals(Color.BLACK, colourOf(overlays(NotchView.class).get(0)));

        settings.setRounded(app, true);
        NotchService.Companion.broadcastState(2);
        settings.setCornerHeight(app, 40);
        // With corners back, state 8 applies the new height; this test runs at the default
        // density, so 40 dp stays 40 px.
        NotchService.Companion.broadcastState(8);
        assertEquals(40, overlays(CornerLeftView.class).get(0).getLayoutParams().height);
        assertEquals(40, overlays(CornerRightView.class).get(0).getLayoutParams().height);

        settings.setRunning(app, false);
        // State 9 with running off gives 0111, dropping the top cover while the corners and bottom
        // cover stay.
        NotchService.Companion.broadcastState(9);
        assertEquals("0111", attached());
    }

    /**
     * The rotation is set before listeners receive the accelerometer event.
     */
    private static void rotate(ShadowSensorManager sensors, Sensor accelerometer, int rotation, float x, float y) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 0f}).build());
    }

    @Test
    public void turningAwayFromRotationZeroRemovesTheOverlaysAndTurningBackRestoresThemUntilDestroyed() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        openScreen();
        NotchService service = startService();
        // Gravity along x with rotation 90 removes every overlay; rotation 0 with gravity along y
        // restores all four.
        rotate(sensors, accelerometer, Surface.ROTATION_90, 9.8f, 0f);
        assertEquals("0000", attached());
        rotate(sensors, accelerometer, Surface.ROTATION_0, 0f, 9.8f);
        assertEquals("1111", attached());

        // After the service is destroyed, neither rotation nor state broadcasts change the
        // attached overlays.
        service.onStartCommand(null, 0, 0);
        service.onDestroy();
        rotate(sensors, accelerometer, Surface.ROTATION_90, 9.8f, 0f);
        NotchService.Companion.broadcastState(5);
        assertEquals("1111", attached());
    }

    @Test
    public void stopServiceRemovesTheOverlaysWhoseSettingIsOffAndStopsListening() {
        openScreen();
        NotchService service = startService();
        settings.setRounded(app, false);
        settings.setNavigationBar(app, false);
        // Stopping removes the corners and bottom cover whose settings are now off and keeps the
        // running top cover; later broadcasts are ignored.
        service.stopService(new Intent(app, NotchService.class));
        assertEquals("1000", attached());
        NotchService.Companion.broadcastState(5);
        assertEquals("1000", attached());
    }

    @Test
    public void broadcastContextReappliesTheOverlays() {
        openScreen();
        startService();
        settings.setRunning(app, false);
        settings.setNavigationBar(app, false);
        // Reapplies from the settings: the top and bottom covers go and the corners stay.
        NotchService.Companion.broadcastContext(app);
        assertEquals("0110", attached());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlaysTakeTheirPlaceSizeAndColour() {
        // With this emulator model the app reports a navigation bar, as RulesTest also checks.
        ShadowBuild.setModel("Android SDK built for x86");
        settings.setUserColor(app, 0xFF336699);
        // xhdpi doubles dp, so corners of 10 by 20 dp become 20 by 40 px; native graphics let the
        // drawn tint be read back as a pixel.
        settings.setCornerWidth(app, 10);
        settings.setCornerHeight(app, 20);
        openScreen();
        startService();
        Resources resources = app.getResources();
        int statusBar = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        int navigationBar = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));

        StatusBarView top = overlays(StatusBarView.class).get(0);
        assertPlaced(top, WindowManager.LayoutParams.MATCH_PARENT, statusBar, 0, Gravity.TOP);
        assertEquals(0xFF336699, colourOf(top));
        CornerLeftView left = overlays(CornerLeftView.class).get(0);
        // Corners sit just below the status bar, offset by its height.
        assertPlaced(left, 20, 40, statusBar, Gravity.LEFT | Gravity.TOP);
        assertEquals(0xFF336699, cornerPixel(left));
        CornerRightView right = overlays(CornerRightView.class).get(0);
        assertPlaced(right, 20, 40, statusBar, Gravity.RIGHT | Gravity.TOP);
        // The right corner is the same shape mirrored horizontally.
        assertEquals(-1f, right.getScaleX(), 0f);
        assertEquals(0xFF336699, cornerPixel(right));
        NotchView bottom = overlays(NotchView.class).get(0);
        // A nonzero height is asserted first so the placement check below is not vacuous.
        assertTrue(navigationBar > 0);
        assertPlaced(bottom, WindowManager.LayoutParams.MATCH_PARENT, navigationBar, -navigationBar, Gravity.BOTTOM);
        assertEquals(Color.BLACK, colourOf(bottom));
        settings.setColorInNavigationBar(app, true);
        // A bottom cover built after the colour switch turns on takes the user colour from its
        // constructor.
        assertEquals(0xFF336699, colourOf(new NotchView(app)));
    }

    private static void assertPlaced(View view, int width, int height, int y, int gravity) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(y, params.y);
        assertEquals(gravity, params.gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // Neither keep-screen-on nor dim-behind may be set; other flags are not checked.
        assertEquals(0, params.flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND));
    }

    /** The colour at the outer corner of the drawn background (native graphics apply its tint). */
    private static int cornerPixel(View corner) {
        // The bitmap matches the 20 by 40 px corner size expected at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        corner.getBackground().setBounds(0, 0, 20, 40);
        corner.getBackground().draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }
}
