/*
 * Keeps up to four overlay views (a top cover, two top corners and a bottom cover) attached to the
 * window manager while the service runs in the foreground, each shown only when its AppSettings
 * flag is on. onStartCommand posts the notification, draws the overlays, registers the service in
 * the shared instances list and starts watching orientation. broadcastState and broadcastContext
 * reach running services only through that list. All drawing goes through applyState or
 * updateOverlays, which do nothing unless ActivityHolder reports the activity as visible. Most
 * redraws remove a view before adding it again, swallowing the error when it was not attached.
 */
package com.evrilix.removemynotch.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.OrientationEventListener
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.evrilix.removemynotch.R
import com.evrilix.removemynotch.activities.MainActivity
import com.evrilix.removemynotch.views.CornerLeftView
import com.evrilix.removemynotch.views.CornerRightView
import com.evrilix.removemynotch.views.NotchView
import com.evrilix.removemynotch.views.StatusBarView
import com.evrilix.removemynotch.util.ActivityHolder
import com.evrilix.removemynotch.util.AppSettings

class NotchService : Service() {

    companion object {

        /**
         * Filled in onStartCommand and emptied in stopService, which onDestroy calls; broadcasts
         * reach only the services listed here.
         */
        private val instances = ArrayList<NotchService>()

        /**
         * Runs applyState with the same code on every registered service; a service started twice
         * is in the list twice and so applies the code twice.
         */
        fun broadcastState(state: Int) {
            instances
                .forEach { service -> service.applyState(state) }
        }

        /**
         * The receiver ignores ctx, so each registered service simply redraws all overlays through
         * updateOverlays.
         */
        fun broadcastContext(ctx: Context) {
            instances
                .forEach { service -> service.onConfigChanged(ctx) }
        }

    }

    /**
     * Starts the service in the foreground, as BootReceiver does.
     */
    object ServiceStarter {

        @JvmStatic
        fun start(ctx: Context) {
            // ContextCompat uses startForegroundService where the platform has it, which obliges
            // the service to call startForeground soon after starting; onStartCommand does that
            // first.
            ContextCompat.startForegroundService(ctx, Intent(ctx, NotchService::class.java))
        }
    }

    /**
     * Each overlay view is built on first use, and the same instance is added, removed and relaid
     * out for the rest of the service's life.
     */
    private val topCover: StatusBarView by lazy { StatusBarView(this) }
    private val topLeft: CornerLeftView by lazy { CornerLeftView(this) }
    private val topRight: CornerRightView by lazy { CornerRightView(this) }
    private val bottomCover: NotchView by lazy { NotchView(this) }

    private val windowManager: WindowManager by lazy {
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    /**
     * Acts only when the display's rotation value changes: rotation 0 re-adds the three overlay
     * groups according to their settings, and any other rotation removes them. lastRotation starts
     * at 0, so a first event in rotation 0 does nothing. For example, turning to rotation 1 runs
     * codes 6, 5 and 7, and turning back to 0 runs 1, 2 and 3.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {

            private var lastRotation = 0

            override fun onOrientationChanged(orientation: Int) {
                val display = windowManager.defaultDisplay
                val rotation = display.rotation
                if (lastRotation != rotation) {
                    if (rotation == 0) {
                        applyState(1)
                        applyState(2)
                        applyState(3)
                    } else {
                        applyState(6)
                        applyState(5)
                        applyState(7)
                    }
                    lastRotation = rotation
                }
            }
        }
    }

    /**
     * Codes 1 to 3 redraw one overlay group by its setting, 4 recolors all four views with the
     * user color and relays them out, 5 to 7 remove one group, 8 relays out the corners, and any
     * other value redraws everything. Nothing happens while ActivityHolder.isActivityVisible() is
     * false.
     */
    private fun applyState(state: Int) {
        if (ActivityHolder.isActivityVisible()) {
            when (state) {
                /* Top cover */
                1 -> {
                    // removeView throws when the view is not attached; the empty catch lets the
                    // add below run either way.
                    try {
                        windowManager.removeView(topCover)
                    } catch (e: Exception) {
                    }
                    if (AppSettings.instance.isRunning(this)) {
                        windowManager.addView(topCover, topCover.getParams())
                    }
                }
                /* Rounded corners */
                2 -> {
                    // Both corners share one try, so if the left one is not attached, the right
                    // one is not removed here.
                    try {
                        windowManager.removeView(topLeft)
                        windowManager.removeView(topRight)
                    } catch (e: Exception) {
                    }
                    if (AppSettings.instance.isRounded(this)) {
                        windowManager.addView(topLeft, topLeft.getParams())
                        windowManager.addView(topRight, topRight.getParams())
                    }
                }
                /* Bottom cover */
                3 -> {
                    try {
                        windowManager.removeView(bottomCover)
                    } catch (e: Exception) {
                    }
                    if (AppSettings.instance.isNavigationBar(this)) {
                        windowManager.addView(bottomCover, bottomCover.getParams())
                    }
                }
                /* Update views */
                4 -> {
                    val color = AppSettings.instance.getUserColor(this)
                    // Each view gets its own try, so a failure on one, such as updateViewLayout on
                    // a view that is not attached, does not stop the rest. Colors are set before
                    // any relayout.
                    try {
                        topCover.setColor(color)
                    } catch (e: Exception) {
                    }
                    try {
                        topLeft.setColor(color)
                    } catch (e: Exception) {
                    }
                    try {
                        topRight.setColor(color)
                    } catch (e: Exception) {
                    }
                    try {
                        bottomCover.setColor(color)
                    } catch (e: Exception) {
                    }
                    try {
                        windowManager.updateViewLayout(topCover, topCover.getParams())
                    } catch (e: Exception) {
                    }
                    try {
                        windowManager.updateViewLayout(topLeft, topLeft.getParams())
                    } catch (e: Exception) {
                    }
                    try {
                        windowManager.updateViewLayout(topRight, topRight.getParams())
                    } catch (e: Exception) {
                    }
                    try {
                        windowManager.updateViewLayout(bottomCover, bottomCover.getParams())
                    } catch (e: Exception) {
                    }

                }
                /* Landscape: remove the covers */
                5 -> {
                    try {
                        windowManager.removeView(topCover)
                    } catch (e: Exception) {
                    }
                }
                6 -> {
                    try {
                        windowManager.removeView(topLeft)
                        windowManager.removeView(topRight)
                    } catch (e: Exception) {
                    }
                }
                7 -> {
                    try {
                        windowManager.removeView(bottomCover)
                    } catch (e: Exception) {
                    }
                }
                /* Relayout the rounded corners */
                8 -> {
                    try {
                        windowManager.updateViewLayout(topLeft, topLeft.getParams())
                    } catch (e: Exception) {
                    }
                    try {
                        windowManager.updateViewLayout(topRight, topRight.getParams())
                    } catch (e: Exception) {
                    }
                }
                else -> updateOverlays()
            }
        }
    }

    /**
     * ctx is ignored; the redraw reads the settings through this service.
     */
    private fun onConfigChanged(ctx: Context) {
        updateOverlays()
    }

    private fun showForegroundNotification() {
        // Notification channels exist from API 26, the first level above N_MR1. The channel id
        // must match the one given to the builder below, or the notification has no channel on
        // those versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "HideMyNotchChanel"
            val channel = NotificationChannel(
                channelId,
                "${getString(R.string.app_name)} ${getString(R.string.settings)}",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        // 887 is the notification id, and startForeground needs a non-zero one. Tapping the
        // notification opens MainActivity through a PendingIntent with request code 121 and no
        // flags.
        startForeground(
            887,
            NotificationCompat.Builder(this, "HideMyNotchChanel")
                .setContentTitle(getString(R.string.app_name) + getString(R.string.settings))
                .setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        121, Intent(this, MainActivity::class.java), 0
                    )
                )
                .setSmallIcon(R.drawable.icon_remove_notch_notif)
                .build()
        )
        // Overlays are drawn once the service is in the foreground, using the current
        // settings; updateOverlays does so only while the activity is visible.
        updateOverlays()
    }

    /**
     * Redraws the three groups in turn, each removed and re-added only if its setting is on.
     * Unlike applyState code 2, the two corners are removed in separate tries.
     */
    private fun updateOverlays() {
        if (ActivityHolder.isActivityVisible()) {
            try {
                windowManager.removeView(topCover)
            } catch (e: Exception) {
            }
            if (AppSettings.instance.isRunning(this)) {
                windowManager.addView(topCover, topCover.getParams())
            }
            try {
                windowManager.removeView(topLeft)
            } catch (e: Exception) {
            }
            try {
                windowManager.removeView(topRight)
            } catch (e: Exception) {
            }
            if (AppSettings.instance.isRounded(this)) {
                windowManager.addView(topLeft, topLeft.getParams())
                windowManager.addView(topRight, topRight.getParams())
            }
            try {
                windowManager.removeView(bottomCover)
            } catch (e: Exception) {
            }

            if (AppSettings.instance.isNavigationBar(this)) {
                windowManager.addView(bottomCover, bottomCover.getParams())
            }
        }
    }

    /**
     * Binding returns a plain Binder with no methods, so a bound client cannot call into the
     * service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return Binder()
    }

    /**
     * The notification comes first because the service is started with startForegroundService.
     * Registering in instances then lets broadcasts reach the service, and START_STICKY asks the
     * system to recreate it after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showForegroundNotification()
        instances.add(this)
        orientationEventListener.enable()
        return Service.START_STICKY
    }

    /**
     * Unregisters the service and stops the orientation listener, then removes only the views
     * whose setting is off; views whose setting is still on stay attached. It ends by asking the
     * system to stop the named service.
     */
    override fun stopService(name: Intent?): Boolean {
        instances.removeAll { it === this }
        orientationEventListener.disable()
        if (!AppSettings.instance.isRunning(this)) {
            try {
                windowManager.removeView(topCover)
            } catch (e: Exception) {
            }
        }

        if (!AppSettings.instance.isRounded(this)) {
            try {
                windowManager.removeView(topLeft)
            } catch (e: Exception) {
            }
            try {
                windowManager.removeView(topRight)
            } catch (e: Exception) {
            }
        }
        if (!AppSettings.instance.isNavigationBar(this)) {
            try {
                windowManager.removeView(bottomCover)
            } catch (e: Exception) {
            }
        }
        return super.stopService(name)
    }

    override fun onDestroy() {
        // Passes an intent for this same class so that the cleanup in the stopService override
        // above runs.
        stopService(Intent(this, NotchService::class.java))
        super.onDestroy()
    }

}
