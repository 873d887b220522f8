/*
 * Shared fixture for the app's Robolectric tests: every test starts with overlays allowed, opens
 * the main screen and the cover service through helpers, and then inspects recorded service
 * intents and the views attached to the window manager. Services created through startService are
 * remembered so that the after hook can stop each of them, and it also clears the held activity.
 */
package com.evrilix.removemynotch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.evrilix.removemynotch.activities.MainActivity;
import com.evrilix.removemynotch.services.NotchService;
import com.evrilix.removemynotch.util.ActivityHolder;
import com.evrilix.removemynotch.util.AppSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app's parts as the app joins them, and reads the overlays that the window manager
 * holds. The app keeps its running services and its activity in statics, which outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected static final String SERVICE = NotchService.class.getName();
    /**
     * Values written here are the ones the activity and service read back, since all go through
     * the same store instance.
     */
    protected final AppSettings.SettingsStore settings = AppSettings.instance;
    /**
     * Holds only services built through startService in this test; services the app asks for
     * itself are not tracked.
     */
    private final List<NotchService> services = new ArrayList<>();

    @Before
    public void grantOverlayPermission() {
        // Runs before every test; a test that needs a refusal sets it to false afterwards.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void forgetServicesAndActivity() {
        for (NotchService service : services) {
            service.stopService(new Intent(app, NotchService.class));
        }
        ActivityHolder.Companion.setActivity(null);
    }

    protected MainActivity openScreen() {
        // setup drives create, start, resume and visible, so the screen is fully running when it
        // is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected NotchService startService() {
        // Builds and runs a real service instance; the app's own start requests are only recorded
        // as intents and run nothing.
        NotchService service = Robolectric.buildService(NotchService.class).create().startCommand(0, 0).get();
        services.add(service);
        return service;
    }

    /** The class of the next service that the app started (or stopped), or null. */
    protected String nextServiceStarted() {
        // Each call consumes one recorded intent from the queue, so repeated checks see later
        // starts in order.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected String nextServiceStopped() {
        Intent intent = shadowOf(app).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected List<View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Filters the attached window views by class and keeps their attachment order.
     */
    protected <T extends View> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View view : windowViews()) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found;
    }

    protected static int colourOf(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock and runs every message that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
