/*
 * Starts the app's launcher screen inside a Robolectric run and dumps its view tree to standard
 * output. start resolves the launcher activity from the package manager and drives it through
 * create, start and resume. It then lets the main looper run 200 ms of posted work and hands the
 * content view to print, which walks it depth first. A dialog still showing after that has its
 * message printed last.
 */
package com.evrilix.removemynotch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The app's start (not part of the test run): finds the launcher activity through the manifest,
 * brings it up to resumed under Robolectric and prints what the screen shows. The overlay
 * permission is granted unless -Doverlay=refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Overlay permission is refused only when the overlay property is exactly refused; an
        // unset property grants it.
        ShadowSettings.setCanDrawOverlays(!"refused".equals(System.getProperty("overlay")));
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match; an app with no launcher activity throws IndexOutOfBoundsException
        // here.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Work the screen posts for up to 200 ms takes effect before anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println("== " + launcher.activityInfo.name);
        print(activity.findViewById(android.R.id.content));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Reads the framework's standard message view; a dialog laid out without one yields
            // null here.
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("== dialog: " + message.getText());
        }
    }

    private static void print(View view) {
        // Views without an id, and the content root itself, print no line, but their children are
        // still visited.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String line = view.getResources().getResourceEntryName(view.getId()) + ":";
            if (view instanceof TextView) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof CompoundButton) {
                line += ((CompoundButton) view).isChecked() ? " on" : " off";
            }
            if (view instanceof ProgressBar) {
                line += " " + ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax();
            }
            Drawable background = view.getBackground();
            if (background instanceof GradientDrawable) {
                // Prints the fill colour as eight hex digits with alpha first, so opaque white
                // reads FFFFFFFF.
                line += String.format(" colour #%08X", ((GradientDrawable) background).getColor().getDefaultColor());
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
