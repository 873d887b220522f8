/*
 * Runs the settings screen. It saves each switch, colour and seekbar value to AppSettings.instance
 * and forwards each change to NotchService as a numeric broadcastState code. The service is
 * started when a feature is turned on and stopped once both the running and navigation-bar flags
 * are off. The on/off and bottom-cover switches are gated by the overlay permission: without it a
 * dialog opens the system overlay settings and the switch is set back to unchecked. onCreate
 * resolves views through findCachedView, loads a banner and an interstitial, and may start a
 * repeating bounce on the on/off label. onPause keeps a timestamp that limits how often the
 * interstitial flow runs.
 */
package com.evrilix.removemynotch.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.evrilix.removemynotch.services.NotchService;
import com.evrilix.removemynotch.util.ActivityHolder;
import com.evrilix.removemynotch.util.AppSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Needs the layout activity_main, since every view id used below is looked up in it after
 * setContentView.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * One request object, shared by the banner load and the interstitial load in onCreate.
     */
    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Raw map from boxed view id to View; findCachedView creates it on first use.
     */
    private HashMap viewCache;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the bounce runs on that thread.
     */
    private final Handler animationHandler = new Handler();
    /**
     * Assigned only in onCreate when no interstitial timestamp is stored; otherwise it stays null.
     */
    private Runnable animationRunnable;

    /**
     * These static accessors let the anonymous listeners and runnables below reach private members
     * through an explicit activity argument.
     */
    public static final Handler getHandler(MainActivity $this) {
        return $this.animationHandler;
    }

    public static final Runnable getAnimationRunnable(MainActivity $this) {
        return $this.animationRunnable;
    }

    public static final void startAnimation(MainActivity $this) {
        $this.runAnimation();
    }

    public static final void exitActivity(MainActivity $this) {
        $this.finishOrMinimize();
    }

    public static final AlertDialog getNoPermissionDialog(MainActivity $this) {
        return $this.getNoPermissionAlertDialog();
    }

    /**
     * Built on the first getValue and then reused, so checkOverlayPermission can ask the same
     * instance whether it is already showing.
     */
    private final Lazy<AlertDialog> noPermissionAlertDialog = LazyKt.lazy(new Function0<AlertDialog>() {
        @Override
        public AlertDialog invoke() {
            return this.build();
        }

        public final AlertDialog build() {
            return new AlertDialog.Builder(MainActivity.this)
                    .setMessage(MainActivity.this.getString(com.evrilix.removemynotch.R.string.permision_text))
                    .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int it) {
                            // The "package:" URI points the system overlay-permission screen at
                            // this app; unlike the onCreate dialog, no result is requested.
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + MainActivity.this.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            MainActivity.this.startActivity(intent);
                        }
                    }).create();
        }
    });

    private final AlertDialog getNoPermissionAlertDialog() {
        return this.noPermissionAlertDialog.getValue();
    }

    /**
     * Tries finish first and, only if that throws, sends the task to the back; a failure there is
     * ignored as well.
     */
    private final void finishOrMinimize() {
        try {
            this.finish();
        } catch (Exception e) {
            try {
                this.moveTaskToBack(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * One bounce cycle: the label moves up 35 px in 180 ms, and the end action moves it down 35 px
     * in 180 ms, so its net offset returns to 0.
     */
    private final void runAnimation() {
        ((TextView) this.findCachedView(com.evrilix.removemynotch.R.id.main_text_on_off)).animate().translationYBy(-35.0F)
                .setDuration(180L).withEndAction(new Runnable() {
                    @Override
                    public final void run() {
                        ViewPropertyAnimator animator = ((TextView) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.main_text_on_off)).animate().translationYBy(35.0F);
                        animator.setDuration(180L);
                    }
                });
        // Re-posts the runnable, which calls runAnimation again, making a loop that lasts until
        // removeCallbacks. With 800 ms between starts and 360 ms of motion, each bounce ends
        // before the next begins.
        this.animationHandler.postDelayed(this.animationRunnable, 800L);
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Keys are the autoboxed id. A null from findViewById is stored too, but it reads as a
        // miss, so such an id is looked up again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Returns true on API levels below 23 or when overlays are allowed. Otherwise it schedules the
     * dialog and returns false at once, so callers must undo the switch change themselves.
     */
    public final boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The 100 ms delay lets the click handler finish before the dialog appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Because the dialog is a single lazy instance, this check stops repeated taps
                    // from calling show while it is already up.
                    if (!MainActivity.getNoPermissionDialog(MainActivity.this).isShowing()) {
                        MainActivity.getNoPermissionDialog(MainActivity.this).show();
                    }
                }
            }, 100L);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this;
        // Crashlytics is set up before the layout is inflated.
        Fabric.with(context, new Crashlytics());
        this.setContentView(com.evrilix.removemynotch.R.layout.activity_main);
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. setSystemUiVisibility replaces the
        // whole flag set rather than adding to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // Light status bar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Any exception from the navigation-bar check is swallowed, so colouring the bar can
            // never abort onCreate.
            try {
                if (ActivityHolder.Companion.hasNavigationBar(this)) {
                    this.getWindow().setNavigationBarColor(Color.LTGRAY);
                }
            } catch (Exception ignored) {
            }
        }

        // f1 and f2 show the stored corner height and width through the edge_height and edge_width
        // format strings.
        TextView heightText = (TextView) this.findCachedView(com.evrilix.removemynotch.R.id.f1);
        heightText.setText(this.getString(com.evrilix.removemynotch.R.string.edge_height, Integer.valueOf(AppSettings.instance.getCornerHeight(context))));
        TextView widthText = (TextView) this.findCachedView(com.evrilix.removemynotch.R.id.f2);
        widthText.setText(this.getString(com.evrilix.removemynotch.R.string.edge_width, Integer.valueOf(AppSettings.instance.getCornerWidth(context))));
        // Without the permission, both feature flags are cleared before the switches are loaded,
        // so they show unchecked and the service is not started. The dialog then requests a result
        // with code 894.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            AppSettings.instance.setNavigationBar(context, false);
            AppSettings.instance.setRunning(context, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(this.getString(com.evrilix.removemynotch.R.string.permision_text)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int it) {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + MainActivity.this.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.dismiss();
                    MainActivity.this.startActivityForResult(intent, 894);
                }
            });
            builder.create().show();
        } else {
            // With the permission, the service is started only if it is not already running.
            if (!ActivityHolder.Companion.isServiceRunning(NotchService.class.getName(), context)) {
                ContextCompat.startForegroundService(context, new Intent(context, NotchService.class));
            }
        }

        // Switches take their state from storage before any listener is attached, and setChecked
        // does not fire an OnClickListener anyway.
        Switch toggle = (Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_on_off);
        toggle.setChecked(AppSettings.instance.isRunning(context));
        toggle = (Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_corners);
        toggle.setChecked(AppSettings.instance.isRounded(context));
        toggle = (Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover);
        toggle.setChecked(AppSettings.instance.isNavigationBar(context));
        toggle = (Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover_color);
        toggle.setChecked(AppSettings.instance.isColorInNavigationBar(context));
        ((Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_on_off)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Clicks are disabled during the permission check and re-enabled on both branches.
                it.setClickable(false);
                if (MainActivity.this.checkOverlayPermission()) {
                    it.setClickable(true);
                    AppSettings.SettingsStore settings = AppSettings.instance;
                    MainActivity activity = MainActivity.this;
                    Switch onOff = (Switch) activity.findCachedView(com.evrilix.removemynotch.R.id.main_switch_on_off);
                    // The new state is stored first, so the isRunning read in the off branch
                    // already sees false.
                    settings.setRunning(activity, onOff.isChecked());
                    onOff = (Switch) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_on_off);
                    Intent intent;
                    if (onOff.isChecked()) {
                        if (!ActivityHolder.Companion.isServiceRunning(NotchService.class.getName(), MainActivity.this)) {
                            intent = new Intent(MainActivity.this, NotchService.class);
                            ContextCompat.startForegroundService(MainActivity.this, intent);
                        }

                        // Turning on sends code 1, plus code 2 when rounded corners are stored as
                        // on.
                        NotchService.Companion.broadcastState(1);
                        if (AppSettings.instance.isRounded(MainActivity.this)) {
                            NotchService.Companion.broadcastState(2);
                        }
                    } else {
                        // Turning off always sends 5 and 6. The service is stopped only if the
                        // navigation-bar flag is also off: for example, with running off and
                        // bottom cover on, the service keeps running.
                        NotchService.Companion.broadcastState(5);
                        NotchService.Companion.broadcastState(6);
                        if (!AppSettings.instance.isRunning(MainActivity.this) && !AppSettings.instance.isNavigationBar(MainActivity.this)) {
                            intent = new Intent(MainActivity.this, NotchService.class);
                            MainActivity.this.stopService(intent);
                        }
                    }

                    try {
                        // The first permitted tap cancels the pending bounce; any exception here
                        // is ignored.
                        MainActivity.getHandler(MainActivity.this).removeCallbacks(MainActivity.getAnimationRunnable(MainActivity.this));
                    } catch (Exception ignored) {
                    }
                } else {
                    // The permission is missing: the switch is forced unchecked and the stored
                    // flag is left as it was.
                    Switch onOff = (Switch) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_on_off);
                    onOff.setChecked(false);
                    it.setClickable(true);
                }
            }
        });
        ((Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_corners)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // This switch needs no permission check. When checked it sends 2 only while
                // running is on; when unchecked it always sends 6.
                AppSettings.SettingsStore settings = AppSettings.instance;
                MainActivity activity = MainActivity.this;
                Switch corners = (Switch) activity.findCachedView(com.evrilix.removemynotch.R.id.main_switch_corners);
                settings.setRounded(activity, corners.isChecked());
                corners = (Switch) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_corners);
                if (corners.isChecked()) {
                    if (AppSettings.instance.isRunning(MainActivity.this)) {
                        NotchService.Companion.broadcastState(2);
                    }
                } else {
                    NotchService.Companion.broadcastState(6);
                }
            }
        });
        ((Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Follows the same permission pattern as the on/off switch, but sends 3 on enable
                // and 7 on disable.
                it.setClickable(false);
                if (MainActivity.this.checkOverlayPermission()) {
                    it.setClickable(true);
                    AppSettings.SettingsStore settings = AppSettings.instance;
                    MainActivity activity = MainActivity.this;
                    Switch bottomCover = (Switch) activity.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover);
                    settings.setNavigationBar(activity, bottomCover.isChecked());
                    bottomCover = (Switch) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover);
                    Intent intent;
                    if (bottomCover.isChecked()) {
                        if (!ActivityHolder.Companion.isServiceRunning(NotchService.class.getName(), MainActivity.this)) {
                            intent = new Intent(MainActivity.this, NotchService.class);
                            ContextCompat.startForegroundService(MainActivity.this, intent);
                        }

                        NotchService.Companion.broadcastState(3);
                    } else {
                        NotchService.Companion.broadcastState(7);
                        // Uses the same shared stop rule as the on/off switch: the service stops
                        // only when both flags are now off.
                        if (!AppSettings.instance.isRunning(MainActivity.this) && !AppSettings.instance.isNavigationBar(MainActivity.this)) {
                            intent = new Intent(MainActivity.this, NotchService.class);
                            MainActivity.this.stopService(intent);
                        }
                    }
                } else {
                    Switch bottomCover = (Switch) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover);
                    bottomCover.setChecked(false);
                    it.setClickable(true);
                }
            }
        });
        ((Switch) this.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover_color)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Stores the flag and sends 4 on every tap, checked or not.
                AppSettings.SettingsStore settings = AppSettings.instance;
                MainActivity activity = MainActivity.this;
                Switch coverColor = (Switch) activity.findCachedView(com.evrilix.removemynotch.R.id.main_switch_bottom_cover_color);
                settings.setColorInNavigationBar(activity, coverColor.isChecked());
                NotchService.Companion.broadcastState(4);
            }
        });
        // The colour swatch is an oval in the stored colour with a 2 px black stroke. Its gradient
        // radius is half of whatever width the view reports at this point.
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(AppSettings.instance.getUserColor(context));
        colorDrawable.setStroke(2, Color.BLACK);
        colorDrawable.setShape(GradientDrawable.OVAL);
        colorDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        ImageView colorImage = (ImageView) this.findCachedView(com.evrilix.removemynotch.R.id.main_color_img);
        colorDrawable.setGradientRadius(colorImage.getWidth() / 2.0F);
        colorImage.setBackground(colorDrawable);
        ((ImageView) this.findCachedView(com.evrilix.removemynotch.R.id.main_color_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View it) {
                // Opens the colour picker, seeded with the stored colour, on each tap of the
                // swatch.
                new top.defaults.colorpicker.f.a_2(MainActivity.this)
                        .a(AppSettings.instance.getUserColor(MainActivity.this)).a(true).b(true)
                        .a("OK").b("Cancel").c(true).d(false).a()
                        .a(it, new top.defaults.colorpicker.f.b_2() {
                            @Override
                            public void a(int color) {
                                // The single-colour callback rebuilds the swatch in the same
                                // style, using the clicked view's current width, and saves the
                                // colour. After 30 ms it posts NotchModeResetRunnable, which sends
                                // code 4.
                                GradientDrawable pickedDrawable = new GradientDrawable();
                                pickedDrawable.setColor(color);
                                pickedDrawable.setStroke(2, Color.BLACK);
                                pickedDrawable.setShape(GradientDrawable.OVAL);
                                pickedDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                                pickedDrawable.setGradientRadius(it.getWidth() / 2.0F);
                                it.setBackground(pickedDrawable);
                                AppSettings.instance.setUserColor(MainActivity.this, color);
                                new Handler().postDelayed(NotchModeResetRunnable.INSTANCE, 30L);
                            }

                            @Override
                            public void a(int color, boolean fromUser) {
                            }
                        });
            }
        });
        // Progress is set before the listener is attached, so this initial value does not send
        // code 8.
        DiscreteSeekBar heightBar = (DiscreteSeekBar) this.findCachedView(com.evrilix.removemynotch.R.id.main_bar_height);
        heightBar.setProgress(AppSettings.instance.getCornerHeight(context));
        ((DiscreteSeekBar) this.findCachedView(com.evrilix.removemynotch.R.id.main_bar_height)).setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void b(DiscreteSeekBar seekBar) {
            }

            @Override
            public void a(DiscreteSeekBar seekBar) {
            }

            // Every change, whether from the user or not, updates the label, stores the value and
            // sends code 8.
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                TextView label = (TextView) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.f1);
                label.setText(MainActivity.this.getString(com.evrilix.removemynotch.R.string.edge_height, Integer.valueOf(value)));
                AppSettings.instance.setCornerHeight(MainActivity.this, value);
                NotchService.Companion.broadcastState(8);
            }
        });
        DiscreteSeekBar widthBar = (DiscreteSeekBar) this.findCachedView(com.evrilix.removemynotch.R.id.main_bar_width);
        // Width works the same way as height, using the f2 label and setCornerWidth.
        widthBar.setProgress(AppSettings.instance.getCornerWidth(context));
        ((DiscreteSeekBar) this.findCachedView(com.evrilix.removemynotch.R.id.main_bar_width)).setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void b(DiscreteSeekBar seekBar) {
            }

            @Override
            public void a(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                TextView label = (TextView) MainActivity.this.findCachedView(com.evrilix.removemynotch.R.id.f2);
                label.setText(MainActivity.this.getString(com.evrilix.removemynotch.R.string.edge_width, Integer.valueOf(value)));
                AppSettings.instance.setCornerWidth(MainActivity.this, value);
                NotchService.Companion.broadcastState(8);
            }
        });
        this.adRequest = new AdRequest.Builder().build();
        this.adView = this.findViewById(com.evrilix.removemynotch.R.id.adView);
        AdView banner = this.adView;
        if (banner != null) {
            banner.loadAd(this.adRequest);
        }

        // The interstitial is created on the application context, not on the activity.
        this.interstitialAd = new InterstitialAd(this.getApplicationContext());
        InterstitialAd interstitial = this.interstitialAd;
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial = this.interstitialAd;
        if (interstitial != null) {
            interstitial.loadAd(this.adRequest);
        }

        // The bounce starts only while no interstitial timestamp exists. onPause stores one on the
        // first pause, so later launches skip the bounce.
        if (AppSettings.instance.getLastInterstitial(context) == 0L) {
            this.animationRunnable = new Runnable() {
                @Override
                public final void run() {
                    MainActivity.startAnimation(MainActivity.this);
                }
            };
            this.animationHandler.post(this.animationRunnable);
        }

        // The activity is registered with ActivityHolder only after all views and listeners are
        // set up.
        ActivityHolder.Companion.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        AdView banner = this.adView;
        if (banner != null) {
            banner.c();
        }

        // Removes any pending bounce, so the runnable cannot run against a destroyed activity.
        this.animationHandler.removeCallbacks(this.animationRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The first pause stores the current time, so the elapsed check just below sees about 0 ms
        // and skips the ad that time.
        if (AppSettings.instance.getLastInterstitial(this) == 0L) {
            AppSettings.instance.setLastInterstitial(this, System.currentTimeMillis());
        }

        // At most once a minute: show the interstitial and let its callbacks leave the activity.
        if (System.currentTimeMillis() - AppSettings.instance.getLastInterstitial(this) > DateUtils.MINUTE_IN_MILLIS) {
            // The timestamp is refreshed before the ad steps. For example, a pause at T+90 s,
            // after a stored T, passes the 60000 ms check and stores T+90 s, so a pause at T+100 s
            // does not pass.
            AppSettings.instance.setLastInterstitial(this, System.currentTimeMillis());
            InterstitialAd interstitial = this.interstitialAd;
            if (interstitial != null && interstitial.a()) {
                interstitial = this.interstitialAd;
                interstitial.b();
            }

            interstitial = this.interstitialAd;
            if (interstitial != null) {
                // A new listener is set on each qualifying pause. Its onAdFailedToLoad and c
                // bodies both call exitActivity.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        MainActivity.exitActivity(MainActivity.this);
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                        MainActivity.exitActivity(MainActivity.this);
                    }
                });
            }
        }

        AdView banner = this.adView;
        if (banner != null) {
            banner.b();
        }

        // The base onPause runs after the ad and banner steps.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdView banner = this.adView;
        if (banner != null) {
            banner.a();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the service when neither feature is on. This covers the case where onCreate
        // started it with the permission granted but both flags off.
        if (!AppSettings.instance.isRunning(this) && !AppSettings.instance.isNavigationBar(this)) {
            this.stopService(new Intent(this, NotchService.class));
        }
    }
}
