/*
 * Drives the main screen through its switches, sliders, colour picker and lifecycle, then checks
 * the stored settings, the service intents and the overlays attached to the window manager that
 * follow. Tests that check overlays open the screen and then start the service by hand, because
 * the app's own start requests are only recorded. toggle clicks a switch and returns it so the
 * caller can read its new checked state.
 */
package com.evrilix.removemynotch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrilix.removemynotch.activities.MainActivity;
import com.evrilix.removemynotch.views.CornerLeftView;
import com.evrilix.removemynotch.views.CornerRightView;
import com.evrilix.removemynotch.views.NotchView;
import com.evrilix.removemynotch.views.StatusBarView;
import com.google.android.gms.ads.AdListener;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestBase {

    private Switch toggle(MainActivity activity, int id) {
        Switch view = activity.findViewById(id);
        // performClick flips the checked state and fires the activity's listener, as a tap would.
        view.performClick();
        return view;
    }

    @Test
    public void opensWithTheStoredSettings() {
        // Every setting is stored before the screen opens, so the checks show what the screen
        // reads back on create.
        settings.setCornerHeight(app, 30);
        settings.setCornerWidth(app, 12);
        settings.setRunning(app, true);
        settings.setRounded(app, true);
        settings.setNavigationBar(app, true);
        settings.setColorInNavigationBar(app, true);
        settings.setUserColor(app, 0xFF336699);
        MainActivity activity = openScreen();

        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals("Corner height: 30 dp", ((TextView) activity.findViewById(R.id.f1)).getText().toString());
        assertEquals("Corner width: 12 dp", ((TextView) activity.findViewById(R.id.f2)).getText().toString());
        for (int id : new int[] {R.id.main_switch_on_off, R.id.main_switch_corners, R.id.main_switch_bottom_cover, R.id.main_switch_bottom_cover_color}) {
            assertTrue(((Switch) activity.findViewById(id)).isChecked());
        }
        GradientDrawable swatch = (GradientDrawable) activity.findViewById(R.id.main_color_img).getBackground();
        assertEquals(0xFF336699, swatch.getColor().getDefaultColor());
        assertEquals(30, ((DiscreteSeekBar) activity.findViewById(R.id.main_bar_height)).getProgress());
        assertEquals(12, ((DiscreteSeekBar) activity.findViewById(R.id.main_bar_width)).getProgress());
        // The stored running flag makes the screen request the service as it opens.
        assertEquals(SERVICE, nextServiceStarted());
    }

    @Test
    public void withoutPermissionClearsTheCoversAndAsksForItOnce() {
        // Overrides the before hook's grant for this test only.
        ShadowSettings.setCanDrawOverlays(false);
        settings.setRunning(app, true);
        settings.setNavigationBar(app, true);
        MainActivity activity = openScreen();

        // Without permission the screen turns both stored covers off and requests no service.
        assertFalse(settings.isRunning(app));
        assertFalse(settings.isNavigationBar(app));
        assertNull(nextServiceStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permision_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to the system overlay-permission screen for this package;
        // idle(0) runs the work the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settingsScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settingsScreen.getAction());
        assertEquals("package:com.evrilix.removemynotch", settingsScreen.getDataString());

        // With permission still refused, tapping either switch leaves it off and shows the dialog
        // again, giving two shown dialogs in all.
        assertFalse(toggle(activity, R.id.main_switch_on_off).isChecked());
        assertFalse(toggle(activity, R.id.main_switch_bottom_cover).isChecked());
        idle(100);
        assertFalse(settings.isRunning(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onOffSwitchShowsTheTopCoverAndCornersAndStopsTheService() {
        settings.setRounded(app, true);
        MainActivity activity = openScreen();
        startService();
        // Drops start requests recorded so far, so later checks see only what the toggles cause.
        shadowOf(app).clearStartedServices();

        // With corners already stored on, switching on adds the top cover and both corners
        // together.
        toggle(activity, R.id.main_switch_on_off);
        assertTrue(settings.isRunning(app));
        assertEquals(1, overlays(StatusBarView.class).size());
        assertEquals(1, overlays(CornerLeftView.class).size());
        assertEquals(1, overlays(CornerRightView.class).size());

        toggle(activity, R.id.main_switch_on_off);
        assertFalse(settings.isRunning(app));
        assertTrue(overlays(StatusBarView.class).isEmpty());
        assertTrue(overlays(CornerLeftView.class).isEmpty());
        // The bottom cover is off by default, so switching the top cover off also stops the
        // service.
        assertEquals(SERVICE, nextServiceStopped());
    }

    @Test
    public void cornersSwitchAddsCornersOnlyWhileTheCoverRuns() {
        MainActivity activity = openScreen();
        startService();
        // Corners switched on while the cover is not running are stored but not drawn.
        toggle(activity, R.id.main_switch_corners);
        assertTrue(settings.isRounded(app));
        assertTrue(overlays(CornerLeftView.class).isEmpty());
        // Switches back off so that the next tap turns corners on again.
        toggle(activity, R.id.main_switch_corners);

        // Only the stored running flag is set; the corners switch reads it on each tap.
        settings.setRunning(app, true);
        toggle(activity, R.id.main_switch_corners);
        assertEquals(1, overlays(CornerLeftView.class).size());
        assertEquals(1, overlays(CornerRightView.class).size());
        toggle(activity, R.id.main_switch_corners);
        assertFalse(settings.isRounded(app));
        assertTrue(overlays(CornerRightView.class).isEmpty());
    }

    @Test
    public void bottomCoverSwitchShowsTheBottomCoverAndStopsOnlyWhenBothAreOff() {
        MainActivity activity = openScreen();
        startService();
        shadowOf(app).clearStartedServices();

        // Turning the bottom cover on draws it and requests the service.
        toggle(activity, R.id.main_switch_bottom_cover);
        assertTrue(settings.isNavigationBar(app));
        assertEquals(1, overlays(NotchView.class).size());
        assertEquals(SERVICE, nextServiceStarted());

        // While the top cover is stored as running, removing the bottom cover leaves the service
        // alone.
        settings.setRunning(app, true);
        toggle(activity, R.id.main_switch_bottom_cover);
        assertTrue(overlays(NotchView.class).isEmpty());
        assertNull(nextServiceStopped());

        settings.setRunning(app, false);
        // Turning the bottom cover on and off again with the top cover stored off sends a stop
        // request.
        toggle(activity, R.id.main_switch_bottom_cover);
        toggle(activity, R.id.main_switch_bottom_cover);
        assertEquals(SERVICE, nextServiceStopped());
    }

    @Test
    public void colourSwitchPaintsTheBottomCoverInTheUserColourOrBlack() {
        settings.setNavigationBar(app, true);
        settings.setUserColor(app, 0xFF336699);
        MainActivity activity = openScreen();
        startService();
        // The same view is held across both taps, so it is recoloured in place rather than
        // replaced.
        NotchView bottom = overlays(NotchView.class).get(0);

        toggle(activity, R.id.main_switch_bottom_cover_color);
        assertTrue(settings.isColorInNavigationBar(app));
        assertEquals(0xFF336699, colourOf(bottom));
        toggle(activity, R.id.main_switch_bottom_cover_color);
        // With the colour switch off the bottom cover falls back to black, even though a user
        // colour is stored.
        assertEquals(Color.BLACK, colourOf(bottom));
    }

    @Test
    public void colourPickerStoresTheColourAndRepaintsEveryOverlay() {
        settings.setRunning(app, true);
        settings.setUserColor(app, Color.RED);
        MainActivity activity = openScreen();
        startService();
        View swatch = activity.findViewById(R.id.main_color_img);
        // Tapping the swatch opens the colour picker popup.
        swatch.performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // Relies on the picker's layout: a seek bar as second child and a row of buttons last,
        // whose second button confirms the choice.
        ViewGroup content = (ViewGroup) picker.getContentView();
        ((SeekBar) content.getChildAt(1)).setProgress(120);
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((Button) buttons.getChildAt(1)).performClick();

        // Confirming closes the picker, stores the chosen colour and repaints the swatch at once.
        assertFalse(picker.isShowing());
        assertEquals(Color.GREEN, settings.getUserColor(app));
        assertEquals(Color.GREEN, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
        StatusBarView top = overlays(StatusBarView.class).get(0);
        // Overlays are repainted through posted work: still red until the looper runs 30 ms.
        assertEquals(Color.RED, colourOf(top));
        idle(30);
        assertEquals(Color.GREEN, colourOf(top));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void slidersResizeTheCornersAndShowTheirValueWhileDragged() {
        settings.setRunning(app, true);
        settings.setRounded(app, true);
        MainActivity activity = openScreen();
        startService();

        // xhdpi gives a density of 2, so 30 dp of height becomes 60 px and 10 dp of width becomes
        // 20 px on the corner.
        CornerRightView corner = overlays(CornerRightView.class).get(0);
        ((DiscreteSeekBar) activity.findViewById(R.id.main_bar_height)).setProgress(30);
        assertEquals("Corner height: 30 dp", ((TextView) activity.findViewById(R.id.f1)).getText().toString());
        assertEquals(30, settings.getCornerHeight(app));
        assertEquals(60, corner.getLayoutParams().height);
        ((DiscreteSeekBar) activity.findViewById(R.id.main_bar_width)).setProgress(10);
        assertEquals("Corner width: 10 dp", ((TextView) activity.findViewById(R.id.f2)).getText().toString());
        assertEquals(10, settings.getCornerWidth(app));
        assertEquals(20, corner.getLayoutParams().width);

        DiscreteSeekBar slider = activity.findViewById(R.id.main_bar_width);
        // A drag shows the slider's value indicator as an extra window, counted against the views
        // present before the touch.
        int before = windowViews().size();
        long time = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        // A press near the left edge followed by a move to the middle at the same height makes a
        // drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
        assertEquals(before + 1, windowViews().size());
        // Lifting the finger removes the indicator window again.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, slider.getWidth() / 2f, y, 0));
        assertEquals(before, windowViews().size());
    }

    /** Counts the label's animations over 1.6 s, two periods of the hint. */
    private static int bouncesOf(View label) {
        // An array lets the anonymous listener increment a count that the method then returns.
        final int[] starts = {0};
        // setListener replaces any earlier listener on the label's animator, so each call counts
        // afresh.
        label.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starts[0]++;
            }
        });
        idle(1600);
        return starts[0];
    }

    @Test
    public void hintBouncesUntilTheOnOffSwitchIsTappedOrTheScreenIsDestroyedAndOnlyBeforeAnInterstitialTime() {
        MainActivity activity = openScreen();
        View label = activity.findViewById(R.id.main_text_on_off);
        // At least two starts within 1.6 s show that the hint repeats.
        assertTrue(bouncesOf(label) >= 2);
        toggle(activity, R.id.main_switch_on_off);
        // After the on/off tap no further animation starts.
        assertEquals(0, bouncesOf(label));
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        // A destroyed screen leaves no hint runnable pending on its handler; both are read through
        // MainActivity's static accessors.
        assertFalse(MainActivity.getHandler(closed).hasCallbacks(MainActivity.getAnimationRunnable(closed)));

        // Any stored interstitial time, even 1 ms after the epoch, stops the hint on a newly
        // opened screen.
        settings.setLastInterstitial(app, 1L);
        assertEquals(0, bouncesOf(openScreen().findViewById(R.id.main_text_on_off)));
    }

    @Test
    public void pauseOffersTheInterstitialAtMostOnceAMinuteAndItsCloseLeaves() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first pause stores the current time as the last interstitial offer.
        controller.pause();
        long first = settings.getLastInterstitial(app);
        assertTrue(first > 0);
        // A second pause within the minute leaves the stored time unchanged.
        controller.resume().pause();
        assertEquals(first, settings.getLastInterstitial(app));

        // Moving the stored time 61 s into the past lets the next pause offer again.
        settings.setLastInterstitial(app, System.currentTimeMillis() - 61_000);
        controller.resume().pause();
        assertTrue(settings.getLastInterstitial(app) >= first);
        // The ad and its listener are private, so they are read by field name; calling c on the
        // listener leaves the activity finishing.
        Object interstitial = ReflectionHelpers.getField(controller.get(), "interstitialAd");
        AdListener listener = ReflectionHelpers.getField(interstitial, "listener");
        listener.c();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingStopsTheServiceOnlyWhenBothCoversAreOff() {
        settings.setNavigationBar(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With the bottom cover stored on, stopping the screen keeps the service.
        controller.pause().stop();
        assertNull(nextServiceStopped());

        settings.setNavigationBar(app, false);
        // restart brings the stopped screen back so it can be paused and stopped again, this time
        // with both covers off.
        controller.restart().resume().pause().stop();
        assertEquals(SERVICE, nextServiceStopped());
    }
}
